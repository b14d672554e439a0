/*
 * Builds a client for a 23-operation rpc/encoded SOAP 1.1 service on top of Axis 1. A static block
 * describes each operation once, at a fixed index, and every public method only names its index
 * and passes its arguments to invoke. The constructor fills four parallel vectors with the
 * serializer mappings for the bean and array types. createCall copies the stub's stored settings
 * onto a fresh Call and, under the stub's lock, registers those mappings on the first call. An
 * endpoint URL must be set before any call, since invoke refuses to send without one.
 */
package com.talvalor.ws.gen;

/**
 * Client side of the ApiaWS SOAP service (Axis 1, rpc/encoded): each method sends one call to the
 * endpoint and returns the answer deserialized into the com.talvalor.ws.object beans.
 */
public class ApiaWSSoapBindingStub extends org.apache.axis.client.Stub implements com.talvalor.ws.gen.ApiaWSInterface {

    /** Namespace of the service and of its types (the one of ApiaWSInterfaceServiceLocator). */
    public static final java.lang.String NAMESPACE = new ApiaWSInterfaceServiceLocator().getServiceName().getNamespaceURI();

    /**
     * Type name used for every java.lang.String argument and as the component type of the string
     * array mapping; typeQName returns it in place of a namespace-derived name.
     */
    private static final javax.xml.namespace.QName XSD_STRING = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");

    /**
     * These four vectors are read in parallel: entry i of each describes one mapping (class, XML
     * name, serializer factory, deserializer factory), so they must always be appended together,
     * as the constructor loop and addArray do, or createCall pairs the wrong factories with a
     * type.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    /**
     * Holds either a factory Class (for beans) or a factory instance (for arrays); createCall
     * picks its registration call by which of the two it finds.
     */
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Shared by every stub instance. The array index is the number each public method hands to
     * invoke, so the order filled in the static block must stay in step with those methods.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The length must match the number of slots filled below; a public method whose index is
        // past the end fails with ArrayIndexOutOfBoundsException.
        _operations = new org.apache.axis.description.OperationDesc[23];

        // Example: index 0 sends envName as xsd:string and entInstance and userData under their
        // simple class names in NAMESPACE, and reads the answer from an element named
        // createEntityReturn.
        _operations[0] = operation("createEntity", new java.lang.String[] {"envName", "entInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.EntInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[1] = operation("createProcess", new java.lang.String[] {"envName", "proInstance", "entInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.ProInstance.class, com.talvalor.ws.object.EntInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[2] = operation("cancelProcess", new java.lang.String[] {"envName", "proInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.ProInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[3] = operation("closeTask", new java.lang.String[] {"envName", "taskName", "proInstance", "entInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.ProInstance.class, com.talvalor.ws.object.EntInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[4] = operation("updateEntity", new java.lang.String[] {"envName", "entInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.EntInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[5] = operation("removeEntity", new java.lang.String[] {"envName", "entInstance", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.EntInstance.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        // Query and class execution differ from the plain commands only in their answer types,
        // QueryResult and ClassResult, and in taking a Parameters bean.
        _operations[6] = operation("executeQuery", new java.lang.String[] {"envName", "queryName", "parameters", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.Parameters.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.QueryResult.class);
        _operations[7] = operation("executeClass", new java.lang.String[] {"envName", "className", "parameters", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.Parameters.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ClassResult.class);
        _operations[8] = operation("createUser", new java.lang.String[] {"envName", "newUser", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.NewUser.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[9] = operation("removeUser", new java.lang.String[] {"envName", "userLogin", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[10] = operation("updateUser", new java.lang.String[] {"envName", "newUser", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.NewUser.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[11] = operation("createGroup", new java.lang.String[] {"envName", "group", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.Group.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[12] = operation("removeGroup", new java.lang.String[] {"envName", "groupName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[13] = operation("updateGroup", new java.lang.String[] {"envName", "groupName", "group", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.Group.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[14] = operation("createProfile", new java.lang.String[] {"envName", "profile", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.Profile.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[15] = operation("removeProfile", new java.lang.String[] {"envName", "profileName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[16] = operation("updateProfile", new java.lang.String[] {"envName", "profileName", "profile", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.Profile.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[17] = operation("associateUserToGroup", new java.lang.String[] {"envName", "userLogin", "groupName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[18] = operation("desassociateUserToGroup", new java.lang.String[] {"envName", "userLogin", "groupName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[19] = operation("associateUserToProfile", new java.lang.String[] {"envName", "userLogin", "profileName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        _operations[20] = operation("desassociateUserToProfile", new java.lang.String[] {"envName", "userLogin", "profileName", "userData"}, new java.lang.Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.ExecResult.class);
        // Indexes 21 and 22 share the same arguments and answer type; only the operation name sent
        // differs.
        _operations[21] = operation("executeReadyTaskList", new java.lang.String[] {"envName", "filter", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.Filter.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.TaskListResult.class);
        _operations[22] = operation("executeAcquiredTaskList", new java.lang.String[] {"envName", "filter", "userData"}, new java.lang.Class[] {java.lang.String.class, com.talvalor.ws.object.Filter.class, com.talvalor.ws.object.UserData.class}, com.talvalor.ws.object.TaskListResult.class);
    }

    /**
     * Describes an operation: its parameters (strings as xsd:string, beans by their class name in
     * the namespace) and its answer.
     */
    private static org.apache.axis.description.OperationDesc operation(java.lang.String name, java.lang.String[] paramNames, java.lang.Class[] paramClasses, java.lang.Class returnClass) {
        // Called only from the static block, so any exception here stops the class from loading.
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName(name);
        // paramNames and paramClasses are read by the same index, so both arrays must have the
        // same length; a shorter class array throws during static initialization.
        for (int i = 0; i < paramNames.length; i++) {
            // Each parameter gets an unqualified element name (empty namespace), the IN mode and
            // the two false flags that keep it out of the SOAP headers.
            org.apache.axis.description.ParameterDesc param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", paramNames[i]), org.apache.axis.description.ParameterDesc.IN, typeQName(paramClasses[i]), paramClasses[i], false, false);
            // Lets a null argument be written as a nil element instead of being rejected.
            param.setNillable(true);
            oper.addParameter(param);
        }
        oper.setReturnType(typeQName(returnClass));
        oper.setReturnClass(returnClass);
        // The answer element is the operation name plus "Return", so createEntity reads
        // createEntityReturn.
        oper.setReturnQName(new javax.xml.namespace.QName("", name + "Return"));
        // RPC style with SOAP encoding matches the SOAP 1.1 encoding style that createCall sets on
        // the Call.
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        return oper;
    }

    /**
     * Relies on NAMESPACE being declared above the static block: Java runs static initializers in
     * textual order, so moving NAMESPACE below it would make this read null. Example:
     * com.talvalor.ws.object.EntInstance has its last dot before "EntInstance", which becomes the
     * local part; a class with no dot gives lastIndexOf -1, and adding 1 keeps the whole name.
     */
    private static javax.xml.namespace.QName typeQName(java.lang.Class cls) {
        if (java.lang.String.class.equals(cls)) {
            return XSD_STRING;
        }
        java.lang.String name = cls.getName();
        return new javax.xml.namespace.QName(NAMESPACE, name.substring(name.lastIndexOf('.') + 1));
    }

    /**
     * Uses a fresh Axis Service and leaves cachedEndpoint null, so calls fail with
     * NoEndPointException until an endpoint is stored.
     */
    public ApiaWSSoapBindingStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * this(service) runs first, as Java requires, so the mappings are built before the endpoint is
     * stored.
     */
    public ApiaWSSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public ApiaWSSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With no service given, a new Axis client Service is created.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        // Every bean that can appear in a request or answer must be listed here; a type missing
        // from the list has no mapping registered on the Call.
        java.lang.Class[] beans = new java.lang.Class[] {
            com.talvalor.ws.object.Attribute.class,
            com.talvalor.ws.object.Attributes.class,
            com.talvalor.ws.object.ClassResult.class,
            com.talvalor.ws.object.Creator.class,
            com.talvalor.ws.object.EntInstance.class,
            com.talvalor.ws.object.Entity.class,
            com.talvalor.ws.object.ExecResult.class,
            com.talvalor.ws.object.Filter.class,
            com.talvalor.ws.object.Group.class,
            com.talvalor.ws.object.Identifier.class,
            com.talvalor.ws.object.NewUser.class,
            com.talvalor.ws.object.Parameter.class,
            com.talvalor.ws.object.Parameters.class,
            com.talvalor.ws.object.ProInstance.class,
            com.talvalor.ws.object.Process.class,
            com.talvalor.ws.object.Profile.class,
            com.talvalor.ws.object.QueryData.class,
            com.talvalor.ws.object.QueryResult.class,
            com.talvalor.ws.object.Result.class,
            com.talvalor.ws.object.Row.class,
            com.talvalor.ws.object.RowHeader.class,
            com.talvalor.ws.object.TaskListResult.class,
            com.talvalor.ws.object.User.class,
            com.talvalor.ws.object.UserData.class
        };
        // Appends one entry to each of the four vectors per bean, keeping their indexes aligned;
        // beans use the factory classes rather than instances.
        for (int i = 0; i < beans.length; i++) {
            cachedSerQNames.add(typeQName(beans[i]));
            cachedSerClasses.add(beans[i]);
            cachedSerFactories.add(org.apache.axis.encoding.ser.BeanSerializerFactory.class);
            cachedDeserFactories.add(org.apache.axis.encoding.ser.BeanDeserializerFactory.class);
        }
        // Array types get their own names in NAMESPACE with the component type of their elements;
        // the string array uses xsd:string as its component type.
        addArray("ArrayOfAttribute", com.talvalor.ws.object.Attribute[].class, typeQName(com.talvalor.ws.object.Attribute.class));
        addArray("ArrayOfParameter", com.talvalor.ws.object.Parameter[].class, typeQName(com.talvalor.ws.object.Parameter.class));
        addArray("ArrayOfRow", com.talvalor.ws.object.Row[].class, typeQName(com.talvalor.ws.object.Row.class));
        addArray("ArrayOf_xsd_string", java.lang.String[].class, XSD_STRING);
    }

    /**
     * Stores factory instances, not classes, so createCall handles these entries in its second
     * branch; the serializer factory carries the component type and the deserializer factory takes
     * none.
     */
    private void addArray(java.lang.String name, java.lang.Class cls, javax.xml.namespace.QName componentType) {
        cachedSerQNames.add(new javax.xml.namespace.QName(NAMESPACE, name));
        cachedSerClasses.add(cls);
        cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(componentType, null));
        cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
    }

    /**
     * Builds a new Call for each request, copying the stub's session flag, credentials, endpoint,
     * timeout, port name and custom properties; a setting that is null is left at the Call's
     * default.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every stored property is copied to the Call; each key is cast to String, and a key
            // of another type throws, which the catch below turns into an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // All the type mappings are registered on the first call only
            synchronized (this) {
                // The firstCall check and the registration run under the stub's own lock, so two
                // threads making their first call at once do not interleave here.
                if (firstCall()) {
                    // The SOAP 1.1 encoding style is set only on this first Call, alongside the
                    // mappings.
                    _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName = (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        // Bean entries register factory classes, array entries register factory
                        // instances; an entry that is neither is skipped without error.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class) cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class) cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        } else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory) cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory) cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        } catch (java.lang.Throwable _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends the operation with its arguments and converts the answer to the expected class.
     */
    private java.lang.Object invoke(int operation, java.lang.Object[] args, java.lang.Class returnClass) throws java.rmi.RemoteException {
        // Checked before building the Call, so a stub without an endpoint sends nothing.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // The operation index must lie between 0 and 22, the slots filled in the static block.
        _call.setOperation(_operations[operation]);
        _call.setUseSOAPAction(true);
        // SOAPAction is sent, with an empty value.
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation element is qualified with NAMESPACE, e.g. createEntity is sent as
        // NAMESPACE:createEntity.
        _call.setOperationName(new javax.xml.namespace.QName(NAMESPACE, _operations[operation].getName()));

        // Applies the headers and attachments stored on the stub to this Call before it is sent.
        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(args);
        // A RemoteException returned as the answer is thrown to the caller instead of being cast.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) _resp;
        }
        // Reply attachments are collected before the answer is handed back.
        extractAttachments(_call);
        // A null answer or one already of the expected class is returned unchanged; anything else
        // goes through Axis type conversion toward returnClass.
        if (_resp == null || returnClass.isInstance(_resp)) {
            return _resp;
        }
        return org.apache.axis.utils.JavaUtils.convert(_resp, returnClass);
    }

    /**
     * Each public method passes its descriptor index and its arguments in the descriptor's
     * parameter order; changing either here without the static block sends the values under the
     * wrong names.
     */
    public com.talvalor.ws.object.ExecResult createEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(0, new java.lang.Object[] {envName, entInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * Index 1 takes four arguments: envName, proInstance, entInstance and userData.
     */
    public com.talvalor.ws.object.ExecResult createProcess(java.lang.String envName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(1, new java.lang.Object[] {envName, proInstance, entInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult cancelProcess(java.lang.String envName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(2, new java.lang.Object[] {envName, proInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * Index 3 is the only one with five arguments; taskName goes second, as declared in its
     * descriptor.
     */
    public com.talvalor.ws.object.ExecResult closeTask(java.lang.String envName, java.lang.String taskName, com.talvalor.ws.object.ProInstance proInstance, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(3, new java.lang.Object[] {envName, taskName, proInstance, entInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult updateEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(4, new java.lang.Object[] {envName, entInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult removeEntity(java.lang.String envName, com.talvalor.ws.object.EntInstance entInstance, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(5, new java.lang.Object[] {envName, entInstance, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * Answer is deserialized as QueryResult, the return class of descriptor 6.
     */
    public com.talvalor.ws.object.QueryResult executeQuery(java.lang.String envName, java.lang.String queryName, com.talvalor.ws.object.Parameters parameters, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.QueryResult) invoke(6, new java.lang.Object[] {envName, queryName, parameters, userData}, com.talvalor.ws.object.QueryResult.class);
    }

    /**
     * Answer is deserialized as ClassResult, the return class of descriptor 7.
     */
    public com.talvalor.ws.object.ClassResult executeClass(java.lang.String envName, java.lang.String className, com.talvalor.ws.object.Parameters parameters, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ClassResult) invoke(7, new java.lang.Object[] {envName, className, parameters, userData}, com.talvalor.ws.object.ClassResult.class);
    }

    public com.talvalor.ws.object.ExecResult createUser(java.lang.String envName, com.talvalor.ws.object.NewUser newUser, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(8, new java.lang.Object[] {envName, newUser, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * The user is named here by its login string rather than by a bean.
     */
    public com.talvalor.ws.object.ExecResult removeUser(java.lang.String envName, java.lang.String userLogin, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(9, new java.lang.Object[] {envName, userLogin, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult updateUser(java.lang.String envName, com.talvalor.ws.object.NewUser newUser, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(10, new java.lang.Object[] {envName, newUser, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult createGroup(java.lang.String envName, com.talvalor.ws.object.Group group, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(11, new java.lang.Object[] {envName, group, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult removeGroup(java.lang.String envName, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(12, new java.lang.Object[] {envName, groupName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * groupName is sent before the Group bean, matching the order in descriptor 13.
     */
    public com.talvalor.ws.object.ExecResult updateGroup(java.lang.String envName, java.lang.String groupName, com.talvalor.ws.object.Group group, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(13, new java.lang.Object[] {envName, groupName, group, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult createProfile(java.lang.String envName, com.talvalor.ws.object.Profile profile, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(14, new java.lang.Object[] {envName, profile, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult removeProfile(java.lang.String envName, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(15, new java.lang.Object[] {envName, profileName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult updateProfile(java.lang.String envName, java.lang.String profileName, com.talvalor.ws.object.Profile profile, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        // profileName is sent before the Profile bean, matching the order in descriptor 16.
        return (com.talvalor.ws.object.ExecResult) invoke(16, new java.lang.Object[] {envName, profileName, profile, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult associateUserToGroup(java.lang.String envName, java.lang.String userLogin, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(17, new java.lang.Object[] {envName, userLogin, groupName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult desassociateUserToGroup(java.lang.String envName, java.lang.String userLogin, java.lang.String groupName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(18, new java.lang.Object[] {envName, userLogin, groupName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult associateUserToProfile(java.lang.String envName, java.lang.String userLogin, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(19, new java.lang.Object[] {envName, userLogin, profileName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    public com.talvalor.ws.object.ExecResult desassociateUserToProfile(java.lang.String envName, java.lang.String userLogin, java.lang.String profileName, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.ExecResult) invoke(20, new java.lang.Object[] {envName, userLogin, profileName, userData}, com.talvalor.ws.object.ExecResult.class);
    }

    /**
     * Same arguments as executeAcquiredTaskList; only index 21 and its operation name differ.
     */
    public com.talvalor.ws.object.TaskListResult executeReadyTaskList(java.lang.String envName, com.talvalor.ws.object.Filter filter, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        return (com.talvalor.ws.object.TaskListResult) invoke(21, new java.lang.Object[] {envName, filter, userData}, com.talvalor.ws.object.TaskListResult.class);
    }

    public com.talvalor.ws.object.TaskListResult executeAcquiredTaskList(java.lang.String envName, com.talvalor.ws.object.Filter filter, com.talvalor.ws.object.UserData userData) throws java.rmi.RemoteException {
        // Index 22, the last slot of _operations.
        return (com.talvalor.ws.object.TaskListResult) invoke(22, new java.lang.Object[] {envName, filter, userData}, com.talvalor.ws.object.TaskListResult.class);
    }

}
