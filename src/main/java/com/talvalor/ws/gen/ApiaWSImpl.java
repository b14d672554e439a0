/*
 * Exposes the operations of ApiaWSInterface. Each one gets database connections from
 * DBManagerUtil, passes them with the request arguments to the ApiaWSExecution singleton, then
 * commits or rolls back and closes them. Entity, process, task, query, class, user and user-link
 * operations take a business and an Apia connection from getBothConnection; group, profile and
 * task-list operations use one connection from getApiaConnection. Failures become part of the
 * returned result rather than being thrown: an ApiaWSException supplies its own result, a
 * DogmaException maps to code 98 and any other Exception to code 99. Only createEntity runs BI
 * processing, through a collection kept in ThreadData under BIActionObject.
 */
package com.talvalor.ws.gen;

import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.ws.impl.ApiaWSException;
import com.talvalor.ws.impl.ApiaWSExecution;
import com.talvalor.ws.object.ClassResult;
import com.talvalor.ws.object.EntInstance;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.Filter;
import com.talvalor.ws.object.Group;
import com.talvalor.ws.object.NewUser;
import com.talvalor.ws.object.Parameters;
import com.talvalor.ws.object.ProInstance;
import com.talvalor.ws.object.Profile;
import com.talvalor.ws.object.QueryResult;
import com.talvalor.ws.object.TaskListResult;
import com.talvalor.ws.object.UserData;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DBConnection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no fields, so each call obtains its own connections and builds its own result object;
 * state shared between calls lives only in DBManagerUtil, ApiaWSExecution's single instance and
 * ThreadData.
 */
public class ApiaWSImpl implements ApiaWSInterface {

	/**
	 * Creates an entity and, when DBManagerUtil reports BI security, runs the queued BI actions on
	 * the business connection before deciding whether to commit it. It is the only method here
	 * that touches BIEngine or ThreadData.
	 */
	@Override
	public ExecResult createEntity(String envName, EntInstance entInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;
		Boolean BISecure = false;

		try {
			// Element 0 is used as the business connection and element 1 as the Apia connection.
			// This call sits outside the inner try, so if it throws a DogmaException there is no
			// rollback or close and the outer catch returns code 98.
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			// Read once per call, so the check that prepares the BI collection and the check that
			// decides commit or rollback below always see the same value.
			BISecure = DBManagerUtil.isBiSecure();

			// Creates an empty collection only when none is stored yet, so actions already queued
			// under BIActionObject are kept and handed to processBIActions together with any added
			// during entity creation.
			if (BISecure && (Collection) ThreadData.get("BIActionObject") == null) {
				ThreadData.set("BIActionObject", new ArrayList<>());
			}

			try {
				// Anything thrown here skips the BI step and the commit below and goes straight to
				// the handlers, which roll back both connections.
				execResult = ApiaWSExecution.getInstance().createEntity(bizConnection, apiaConnection, envName, entInstance, userData);

				// With BI security on, the business commit depends on processBIActions returning
				// true on the same connection, so entity data and BI data are kept or discarded
				// together. The && short-circuits, so processBIActions never runs when BISecure is
				// false.
				if (
					BISecure &&
					BIEngine.processBIActions(
						bizConnection, (Collection) ThreadData.get("BIActionObject")
					)
				) {
					DBManagerUtil.commit(bizConnection);
				} else if (BISecure) {
					// BI processing returned false: the business connection is rolled back and a
					// file log entry is written, while execResult keeps the value returned by
					// createEntity.
					DBManagerUtil.rollback(bizConnection);

					LogDispatcher.log(
						"Error saving BI data!", LogDispatcher.LOG_TYPE_FILE
					);
				} else {
					// BI security off: the business connection is committed without consulting the
					// BI collection.
					DBManagerUtil.commit(bizConnection);
				}
			} catch (ApiaWSException ae) {
				// The ApiaWSException already carries a result, which is copied into a new
				// ExecResult after both connections are rolled back.
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				// A DogmaException from execution, commit or BI processing is reported to the
				// caller as code 98 inside the result rather than thrown.
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				// Any other Exception raised in the inner try, including one from the commit or
				// the BI calls, is reported as code 99.
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				// Runs on every path out of the inner try, success or failure, so each pair of
				// connections obtained above is closed once per call.
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			// Reached when getting the connections fails, or when a rollback or close in the
			// handlers above throws a DogmaException; no connection cleanup happens on this path.
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Starts a process instance, with its entity data, on both connections. The commit is inside
	 * the inner try, so a failing commit is caught, rolled back and reported like a failing
	 * execution.
	 */
	@Override
	public ExecResult createProcess(String envName, ProInstance proInstance, EntInstance entInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().createProcess(bizConnection, apiaConnection, envName, proInstance, entInstance, userData);

				// Both connections are committed in one call only after the execution layer
				// returns normally.
				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Cancels a process instance with the same connection pairing and error mapping as
	 * createProcess; only the process instance and user data reach the execution layer.
	 */
	@Override
	public ExecResult cancelProcess(String envName, ProInstance proInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().cancelProcess(bizConnection, apiaConnection, envName, proInstance, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Closes the named task of a process instance. The task name, process instance and entity
	 * instance go to the execution layer together, and whatever it writes on either connection is
	 * committed in one step or rolled back in the handlers.
	 */
	@Override
	public ExecResult closeTask(String envName, String taskName, ProInstance proInstance, EntInstance entInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().closeTask(bizConnection, apiaConnection, envName, taskName, proInstance, entInstance, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Updates an entity instance on both connections; unlike createEntity there is no BI step, so
	 * success always commits both connections.
	 */
	@Override
	public ExecResult updateEntity(String envName, EntInstance entInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().updateEntity(bizConnection, apiaConnection, envName, entInstance, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes an entity instance; the result carries whatever ApiaWSExecution.removeEntity
	 * returns, or an error result built here on failure.
	 */
	@Override
	public ExecResult removeEntity(String envName, EntInstance entInstance, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().removeEntity(bizConnection, apiaConnection, envName, entInstance, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Runs the named query with the given parameters. The success path still commits both
	 * connections, and every failure produces a new QueryResult whose only content is the error
	 * result.
	 */
	@Override
	public QueryResult executeQuery(String envName, String queryName, Parameters parameters, UserData userData) throws RemoteException {
		QueryResult queryResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				queryResult = ApiaWSExecution.getInstance().executeQuery(bizConnection, apiaConnection, envName, queryName, parameters, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				queryResult = new QueryResult();
				queryResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				queryResult = new QueryResult();
				queryResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				queryResult = new QueryResult();
				queryResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			queryResult = new QueryResult();
			queryResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return queryResult;
	}

	/**
	 * Runs the named class with the given parameters and returns a ClassResult. Unlike the other
	 * operations, its DogmaException and Exception handlers also write a log entry through
	 * DogmaAbstractBean.logWSError with the caller's login taken from userData.
	 */
	@Override
	public ClassResult executeClass(String envName, String className, Parameters parameters, UserData userData) throws RemoteException {
		ClassResult classResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				classResult = ApiaWSExecution.getInstance().executeClass(bizConnection, apiaConnection, envName, className, parameters, userData);

				DBManagerUtil.commit(bizConnection);
			} catch (ApiaWSException ae) {
				// An ApiaWSException is not logged here; only its result is copied into the
				// ClassResult.
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				classResult = new ClassResult();
				classResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				classResult = new ClassResult();

				// Logging error
				DogmaAbstractBean.logWSError(de, 98, userData.getUsrLogin());

				classResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				classResult = new ClassResult();

				// Logging error
				DogmaAbstractBean.logWSError(e, 98, userData.getUsrLogin());

				classResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				// Closes both connections whether the class ran, failed or the logging in a
				// handler threw.
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			classResult = new ClassResult();
			classResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return classResult;
	}

	/**
	 * Creates a user from the NewUser data on both connections; a failure at any step rolls back
	 * both before the error result is built.
	 */
	@Override
	public ExecResult createUser(String envName, NewUser newUser, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().createUser(bizConnection, apiaConnection, envName, newUser, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes the user identified by login. Before executing, bizConnection is replaced by a new
	 * connection from getApiaConnection, so both connection arguments given to the execution layer
	 * come from the Apia side.
	 */
	@Override
	public ExecResult removeUser(String envName, String userLogin, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				// The swap is inside the inner try, so if getApiaConnection throws, the handlers
				// roll back and close with bizConnection still holding the original business
				// connection.
				bizConnection = DBManagerUtil.getApiaConnection();
				// The original business connection is closed at once unless it is the same object
				// as apiaConnection, which must stay open for the work below; the finally block
				// later closes the replacement and apiaConnection.
				if (connections[0] != apiaConnection)
					DBManagerUtil.close(connections[0]);

				// From here on, commit, rollback and close act on the replacement connection, not
				// on connections[0].
				execResult = ApiaWSExecution.getInstance().removeUser(bizConnection, apiaConnection, envName, userLogin, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Updates a user from the NewUser data using the same connection swap as removeUser.
	 */
	@Override
	public ExecResult updateUser(String envName, NewUser newUser, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				// As in removeUser, the business connection from getBothConnection is dropped in
				// favour of a second Apia connection before execution.
				bizConnection = DBManagerUtil.getApiaConnection();
				if (connections[0] != apiaConnection)
					DBManagerUtil.close(connections[0]);

				execResult = ApiaWSExecution.getInstance().updateUser(bizConnection, apiaConnection, envName, newUser, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Group operations need only the Apia database, so one connection serves for execution,
	 * commit, rollback and close.
	 */
	@Override
	public ExecResult createGroup(String envName, Group group, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				// Obtained inside the inner try, so a failure here reaches the inner handlers with
				// apiaConnection still null and they pass null to rollback and close; the outer
				// catch only sees a DogmaException thrown from those handlers or from the finally
				// block.
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().createGroup(apiaConnection, envName, group, userData);

				// Committed only after createGroup returns normally; an exception from the commit
				// itself is handled by the catches below.
				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes the group named by groupName using the single-connection pattern of createGroup.
	 */
	@Override
	public ExecResult removeGroup(String envName, String groupName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().removeGroup(apiaConnection, envName, groupName, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Takes both a group name and a Group object and passes them to the execution layer on the
	 * single Apia connection.
	 */
	@Override
	public ExecResult updateGroup(String envName, String groupName, Group group, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().updateGroup(apiaConnection, envName, groupName, group, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Creates a profile on the Apia connection alone, with the same error mapping as the group
	 * operations.
	 */
	@Override
	public ExecResult createProfile(String envName, Profile profile, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().createProfile(apiaConnection, envName, profile, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes the profile named by profileName on the single Apia connection.
	 */
	@Override
	public ExecResult removeProfile(String envName, String profileName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().removeProfile(apiaConnection, envName, profileName, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Takes a profile name and a Profile object, like updateGroup, and commits or rolls back the
	 * one connection.
	 */
	@Override
	public ExecResult updateProfile(String envName, String profileName, Profile profile, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				execResult = ApiaWSExecution.getInstance().updateProfile(apiaConnection, envName, profileName, profile, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Links a user login to a group. Unlike the group operations themselves, this uses both
	 * connections from getBothConnection and commits them together.
	 */
	@Override
	public ExecResult associateUserToGroup(String envName, String userLogin, String groupName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().associateUserToGroup(bizConnection, apiaConnection, envName, userLogin, groupName, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes a user-to-group link on both connections; error mapping and cleanup match
	 * associateUserToGroup.
	 */
	@Override
	public ExecResult desassociateUserToGroup(String envName, String userLogin, String groupName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().desassociateUserToGroup(bizConnection, apiaConnection, envName, userLogin, groupName, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Links a user login to a profile on both connections, committing them in one step on success.
	 */
	@Override
	public ExecResult associateUserToProfile(String envName, String userLogin, String profileName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().associateUserToProfile(bizConnection, apiaConnection, envName, userLogin, profileName, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Removes a user-to-profile link on both connections with the same commit, rollback and close
	 * order as the other two-connection methods.
	 */
	@Override
	public ExecResult desassociateUserToProfile(String envName, String userLogin, String profileName, UserData userData) throws RemoteException {
		ExecResult execResult = null;
		DBConnection[] connections = null;
		DBConnection bizConnection, apiaConnection;

		try {
			connections = DBManagerUtil.getBothConnection();

			bizConnection = connections[0];
			apiaConnection = connections[1];

			try {
				execResult = ApiaWSExecution.getInstance().desassociateUserToProfile(bizConnection, apiaConnection, envName, userLogin, profileName, userData);

				DBManagerUtil.commit(bizConnection, apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(bizConnection, apiaConnection);

				execResult = new ExecResult();
				execResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					bizConnection, apiaConnection
				);
			}
		} catch (DogmaException de) {
			execResult = new ExecResult();
			execResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return execResult;
	}

	/**
	 * Lists ready tasks that match the filter, using only the Apia connection. The success path
	 * commits like the write operations, and a failure yields a TaskListResult holding just the
	 * error result.
	 */
	@Override
	public TaskListResult executeReadyTaskList(String envName, Filter filter, UserData userData) throws RemoteException {
		TaskListResult taskListResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				taskListResult = ApiaWSExecution.getInstance().executeReadyTaskList(apiaConnection, envName, filter, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			taskListResult = new TaskListResult();
			taskListResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return taskListResult;
	}

	/**
	 * Lists acquired tasks that match the filter; apart from the execution call it matches
	 * executeReadyTaskList step for step.
	 */
	@Override
	public TaskListResult executeAcquiredTaskList(String envName, Filter filter, UserData userData) throws RemoteException {
		TaskListResult taskListResult = null;
		DBConnection apiaConnection = null;

		try {
			try {
				apiaConnection = DBManagerUtil.getApiaConnection();

				taskListResult = ApiaWSExecution.getInstance().executeAcquiredTaskList(apiaConnection, envName, filter, userData);

				DBManagerUtil.commit(apiaConnection);
			} catch (ApiaWSException ae) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(ae.getResult());
			} catch (DogmaException de) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(new ApiaWSException(98, de).getResult());
			} catch (Exception e) {
				DBManagerUtil.rollback(apiaConnection);

				taskListResult = new TaskListResult();
				taskListResult.setResult(new ApiaWSException(99, e).getResult());
			} finally {
				DBManagerUtil.close(
					apiaConnection
				);
			}
		} catch (DogmaException de) {
			// As in the other single-connection methods, this outer handler only catches a
			// DogmaException raised by the inner handlers or the close in the finally block.
			taskListResult = new TaskListResult();
			taskListResult.setResult(new ApiaWSException(98, de).getResult());
		}

		return taskListResult;
	}

}
