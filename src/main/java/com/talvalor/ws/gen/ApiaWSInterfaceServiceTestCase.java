/*
 * Exercises the generated SOAP client against a live endpoint at the locator's default address.
 * Each test builds a fresh locator and stub, sets a one-minute timeout and fills request objects
 * with sample data and credentials. It then calls one remote operation and prints the returned
 * result code, message and additional message to standard output. Only the presence of a stub is
 * asserted; the remote outcome is printed, not checked. JUnit 3 runs only public void methods
 * whose names begin with test, so by default just the entity-creation test runs.
 */
package com.talvalor.ws.gen;

import com.talvalor.ws.object.ClassResult;
import com.talvalor.ws.object.Entity;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.Identifier;
import com.talvalor.ws.object.Parameter;
import com.talvalor.ws.object.QueryResult;
import com.talvalor.ws.object.Result;
import com.st.util.CryptUtils;

import junit.framework.TestCase;

public class ApiaWSInterfaceServiceTestCase extends TestCase {
	public ApiaWSInterfaceServiceTestCase(String name) {
		super(name);
	}

	/**
	 * The WSDL URL is the default address with ?WSDL appended, and the service QName comes from
	 * the locator; only a non-null Service is asserted. The name begins with atest, so JUnit 3
	 * does not run it unless it is called explicitly.
	 */
	public void atestApiaWSWSDL() throws Exception {
		javax.xml.rpc.ServiceFactory serviceFactory = javax.xml.rpc.ServiceFactory.newInstance();
		java.net.URL url = new java.net.URL((new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator()).getApiaWSAddress() + "?WSDL");
		javax.xml.rpc.Service service = serviceFactory.createService(url, new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getServiceName());
		assertTrue(service != null);
	}

	/**
	 * This is the only method here that JUnit 3 runs automatically.
	 */
	public void test1ApiaWSCreateEntity() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			// The cast holds because getApiaWS returns an ApiaWSSoapBindingStub or null. A null
			// result is caught by the assertNotNull below, not by this catch.
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			// The linked cause, such as a MalformedURLException from a bad address, is printed
			// before the failure so the underlying reason shows in the log.
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;


		// The Identifier is attached without a value, unlike the update and remove tests, which
		// set it to 14.
		com.talvalor.ws.object.EntInstance entInstance = new com.talvalor.ws.object.EntInstance();
		entInstance.setEntity(new Entity());
		entInstance.getEntity().setName("E2");
		entInstance.setIdentifier(new Identifier());
		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("admin");
		// The password sent is the string returned by CryptUtils.makePasswordDigest for the two
		// given strings, not the plain text.
		usrData.setPassword(CryptUtils.makePasswordDigest("admin", "admin"));
		com.talvalor.ws.object.Attribute att = new com.talvalor.ws.object.Attribute();
		att.setName("A2");
		att.set_value("SALAME");
		com.talvalor.ws.object.Attributes atts = new com.talvalor.ws.object.Attributes();
		// Attributes wraps an array, and here it holds one attribute named A2 with a sample value.
		atts.setAttribute(new com.talvalor.ws.object.Attribute[] { att });
		entInstance.setAttributes(atts);
		// reportExecResult dereferences the reply at once, so a null reply ends the test with a
		// NullPointerException.
		value = binding.createEntity("DEFAULT", entInstance, usrData);
		reportExecResult(value);
		
	}

	/**
	 * Sends empty Process, Identifier and Entity objects, an empty first argument and a plain-text
	 * password instead of a digest.
	 */
	public void atest2ApiaWSCreateProcess() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;

		com.talvalor.ws.object.ProInstance proInstance = new com.talvalor.ws.object.ProInstance();
		proInstance.setProcess(new com.talvalor.ws.object.Process());
		proInstance.setIdentifier(new com.talvalor.ws.object.Identifier());
		com.talvalor.ws.object.EntInstance entInstance = new com.talvalor.ws.object.EntInstance();
		entInstance.setEntity(new com.talvalor.ws.object.Entity());
		entInstance.setIdentifier(new com.talvalor.ws.object.Identifier());
		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("testuser");
		usrData.setPassword("pass");
		value = binding.createProcess("",proInstance,entInstance,usrData);
		reportExecResult(value);
	}

	/**
	 * The request has the same shape as the create-process test, minus the EntInstance argument,
	 * and goes to cancelProcess.
	 */
	public void atest3ApiaWSCancelProcess() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;

		com.talvalor.ws.object.ProInstance proInstance = new com.talvalor.ws.object.ProInstance();
		proInstance.setProcess(new com.talvalor.ws.object.Process());
		proInstance.setIdentifier(new com.talvalor.ws.object.Identifier());
		com.talvalor.ws.object.EntInstance entInstance = new com.talvalor.ws.object.EntInstance();
		entInstance.setEntity(new com.talvalor.ws.object.Entity());
		entInstance.setIdentifier(new com.talvalor.ws.object.Identifier());
		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("testuser");
		usrData.setPassword("pass");
		value = binding.cancelProcess("",proInstance,usrData);
		reportExecResult(value);		
	}


	/**
	 * closeTask gets two empty strings and freshly constructed, unpopulated request objects,
	 * including an empty UserData.
	 */
	public void atest4ApiaWSCloseTask() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;


		value = binding.closeTask("","",new com.talvalor.ws.object.ProInstance(),new com.talvalor.ws.object.EntInstance(),new com.talvalor.ws.object.UserData());
		reportExecResult(value);
	}

	/**
	 * Targets identifier value 14 on entity E2 and sends A2 with a different sample value;
	 * otherwise the request matches the create test.
	 */
	public void atest5ApiaWSUpdateEntity() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;


		com.talvalor.ws.object.EntInstance entInstance = new com.talvalor.ws.object.EntInstance();
		entInstance.setEntity(new Entity());
		entInstance.getEntity().setName("E2");
		entInstance.setIdentifier(new Identifier());
		entInstance.getIdentifier().set_value(14);
		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("admin");
		usrData.setPassword(CryptUtils.makePasswordDigest("admin", "admin"));
		com.talvalor.ws.object.Attribute att = new com.talvalor.ws.object.Attribute();
		att.setName("A2");
		att.set_value("SALAME2");
		com.talvalor.ws.object.Attributes atts = new com.talvalor.ws.object.Attributes();
		atts.setAttribute(new com.talvalor.ws.object.Attribute[] { att });
		entInstance.setAttributes(atts);
		value = binding.updateEntity("DEFAULT", entInstance, usrData);
		reportExecResult(value);

	}

	/**
	 * The request, including the attribute list, is the same as in the update test but is sent to
	 * removeEntity.
	 */
	public void atest6ApiaWSRemoveEntity() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;


		com.talvalor.ws.object.EntInstance entInstance = new com.talvalor.ws.object.EntInstance();
		entInstance.setEntity(new Entity());
		entInstance.getEntity().setName("E2");
		entInstance.setIdentifier(new Identifier());
		entInstance.getIdentifier().set_value(14);
		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("admin");
		usrData.setPassword(CryptUtils.makePasswordDigest("admin", "admin"));
		com.talvalor.ws.object.Attribute att = new com.talvalor.ws.object.Attribute();
		att.setName("A2");
		att.set_value("SALAME2");
		com.talvalor.ws.object.Attributes atts = new com.talvalor.ws.object.Attributes();
		atts.setAttribute(new com.talvalor.ws.object.Attribute[] { att });
		entInstance.setAttributes(atts);
		value = binding.removeEntity("DEFAULT", entInstance, usrData);
		reportExecResult(value);

	}

	/**
	 * The name begins with atet, so JUnit 3 never treats it as a test. An empty Parameters object
	 * is sent to executeQuery with WS_CONS as the second argument.
	 */
	public void atet7ApiaWSExecuteQuery() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;
		com.talvalor.ws.object.Parameters pars = new com.talvalor.ws.object.Parameters();
		com.talvalor.ws.object.Parameter par = new com.talvalor.ws.object.Parameter();
		com.talvalor.ws.object.UserData uData = new com.talvalor.ws.object.UserData();
		uData.setUsrLogin("admin");
		uData.setPassword(CryptUtils.makePasswordDigest("admin", "admin"));
		// testing execQuery
		com.talvalor.ws.object.QueryResult qResult = binding.executeQuery("DEFAULT", "WS_CONS", pars, uData);
		reportQueryResult(qResult);

	}

	/**
	 * Three named string parameters are packed into one array and passed with WS_TEST to
	 * executeClass.
	 */
	public void atest8ApiaWSExecuteClass() throws Exception {
		com.talvalor.ws.gen.ApiaWSSoapBindingStub binding;
		try {
			binding = (com.talvalor.ws.gen.ApiaWSSoapBindingStub) new com.talvalor.ws.gen.ApiaWSInterfaceServiceLocator().getApiaWS();

		} catch (javax.xml.rpc.ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new junit.framework.AssertionFailedError("JAX-RPC ServiceException caught: " + jre);
		}
		assertNotNull("binding is null", binding);

		// Time out after a minute
		binding.setTimeout(60000);

		// Test operation
		com.talvalor.ws.object.ExecResult value = null;
		com.talvalor.ws.object.Parameters pars = new com.talvalor.ws.object.Parameters();
		com.talvalor.ws.object.Parameter par1 = new com.talvalor.ws.object.Parameter();
		par1.setName("PARa_UNO");
		par1.set_value("VALOR UNO");
		com.talvalor.ws.object.Parameter par2 = new com.talvalor.ws.object.Parameter();
		par2.setName("PAR_DOS");
		par2.set_value("VALOR DOS");
		com.talvalor.ws.object.Parameter par3 = new com.talvalor.ws.object.Parameter();
		par3.setName("PAR_TRES");
		par3.set_value("VALOR TRES");
		pars.setParameter(new Parameter[] { par1, par2, par3 });

		com.talvalor.ws.object.UserData usrData = new com.talvalor.ws.object.UserData();
		usrData.setUsrLogin("admin");
		usrData.setPassword(CryptUtils.makePasswordDigest("admin", "admin"));
		// testing executeClass
		com.talvalor.ws.object.ClassResult lResult = binding.executeClass("DEFAULT", "WS_TEST", pars, usrData);
		reportClassResult(lResult);

	}


	/**
	 * Prints the fields of the Result embedded in the ExecResult; a null ExecResult throws
	 * NullPointerException.
	 */
	private void reportExecResult(ExecResult result) {
		reportResult(result.getResult());
		if ( result.getEntInstance() != null && result.getEntInstance().getIdentifier() != null)
			;
		if ( result.getProInstance() != null && result.getProInstance().getIdentifier() != null)
			;
	}

	/**
	 * Only the shared Result part of a ClassResult is printed.
	 */
	private void reportClassResult(ClassResult result) {
		reportResult(result.getResult());
	}

	/**
	 * Prints the Result and then, when query data is present, the header line followed by one line
	 * per row, with every cell followed by " | ". For header columns ID and NAME and one row
	 * holding 1 and X, the output is "ID | NAME | " and then "1 | X | " on the next line.
	 */
	private void reportQueryResult(QueryResult result) {
		reportResult(result.getResult());
		if (result.getQueryData() != null) {
			System.out.println("QUERY : ");
			// The header and row arrays must be non-null whenever query data is present, or a
			// NullPointerException is thrown.
			for (int j = 0; j < result.getQueryData().getHeader().getCol().length; j++) {
				System.out.print(result.getQueryData().getHeader().getCol(j) + " | ");
			}
			System.out.println("");

			for (int i = 0; i < result.getQueryData().getRow().length; i++) {
				for (int j = 0; j < result.getQueryData().getRow(i).getCol().length; j++) {
					System.out.print(result.getQueryData().getRow(i).getCol(j) + " | ");
				}
				System.out.println("");
			}
		}
	}

	/**
	 * Values are concatenated as they are, so a null field prints as the word null, but result
	 * itself must be non-null.
	 */
	private void reportResult(Result result) {
		System.out.println("CODE : " + result.getResultCode());
		System.out.println("MSG  : " + result.getResultMessage());
		System.out.println("ADD - Add Message : " + result.getAdditionalMsg());
	}

}
