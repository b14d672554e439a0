/*
 * Declares the remote operations of a SOAP service over environments named by envName: entity and
 * process instances, tasks, queries and business classes, users, groups and profiles, and task
 * lists. Each method takes the environment name first and a UserData last. As a java.rmi.Remote
 * interface, every method declares RemoteException for transport failures. Most operations return
 * an ExecResult, while queries, classes and task lists return their own result types.
 */
package com.talvalor.ws.gen;

/**
 * The ApiaWS SOAP service: implemented by ApiaWSImpl on the server and by ApiaWSSoapBindingStub
 * on the client side. Every call authenticates with the UserData it carries.
 */
public interface ApiaWSInterface extends java.rmi.Remote {
    /**
     * Create, update and remove of entities all take the entity as an EntInstance.
     */
    public com.talvalor.ws.object.ExecResult createEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Starting a process takes both a ProInstance and an EntInstance, while cancelling takes only
     * the ProInstance.
     */
    public com.talvalor.ws.object.ExecResult createProcess(java.lang.String envName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult cancelProcess(java.lang.String envName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * The task is picked by its name string, and the call also carries the process instance and
     * the entity instance.
     */
    public com.talvalor.ws.object.ExecResult closeTask(java.lang.String envName, java.lang.String taskName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult updateEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult removeEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Query and class calls name their target by string and pass a Parameters value; they return
     * QueryResult and ClassResult rather than ExecResult.
     */
    public com.talvalor.ws.object.QueryResult executeQuery(java.lang.String envName, java.lang.String queryName, com.talvalor.ws.object.Parameters parameters, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ClassResult executeClass(java.lang.String envName, java.lang.String className, com.talvalor.ws.object.Parameters parameters, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Users are created and updated from a NewUser but removed by login string alone; groups and
     * profiles follow the same split, with an object to create and a name to remove.
     */
    public com.talvalor.ws.object.ExecResult createUser(java.lang.String envName, com.talvalor.ws.object.NewUser newUser, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult removeUser(java.lang.String envName, java.lang.String userLogin, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult updateUser(java.lang.String envName, com.talvalor.ws.object.NewUser newUser, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult createGroup(java.lang.String envName, com.talvalor.ws.object.Group group, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult removeGroup(java.lang.String envName, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Updates of groups and profiles take the name as a separate string alongside the Group or
     * Profile object.
     */
    public com.talvalor.ws.object.ExecResult updateGroup(java.lang.String envName, java.lang.String groupName, com.talvalor.ws.object.Group group, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult createProfile(java.lang.String envName, com.talvalor.ws.object.Profile profile, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult removeProfile(java.lang.String envName, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult updateProfile(java.lang.String envName, java.lang.String profileName, com.talvalor.ws.object.Profile profile, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Association calls link a user login to a group or profile by name; each desassociate call
     * takes the same arguments as its associate counterpart.
     */
    public com.talvalor.ws.object.ExecResult associateUserToGroup(java.lang.String envName, java.lang.String userLogin, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult desassociateUserToGroup(java.lang.String envName, java.lang.String userLogin, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult associateUserToProfile(java.lang.String envName, java.lang.String userLogin, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.ExecResult desassociateUserToProfile(java.lang.String envName, java.lang.String userLogin, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    /**
     * Ready and acquired task lists take the same Filter argument, and both return a
     * TaskListResult.
     */
    public com.talvalor.ws.object.TaskListResult executeReadyTaskList(java.lang.String envName, com.talvalor.ws.object.Filter filter, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
    public com.talvalor.ws.object.TaskListResult executeAcquiredTaskList(java.lang.String envName, com.talvalor.ws.object.Filter filter, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException;
}
