package com.talvalor.ws.AutogenerateWSDL;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

/**
 * Publishes and unpublishes the generated web services of the published objects (process,
 * business class or query): writes the WSDL, generates its Java classes (wsdl2java), fills the
 * implementation, compiles and deploys them into Axis; with WS-Security the deployment asks for a
 * UsernameToken checked by PWCallback.
 */
public class WebServiceCreator {

	private static final String WSS_REQUEST_FLOW =
		"<requestFlow>" +
		"<handler type=\"java:org.apache.ws.axis.security.WSDoAllReceiver\">" +
		"<parameter name=\"action\" value=\"UsernameToken\"/>" +
		"<parameter name=\"passwordCallbackClass\" value=\"" + PWCallback.class.getName() + "\"/>" +
		"</handler>" +
		"</requestFlow>";

	/**
	 * @param name name of the service
	 * @param inputParams WSParameterVo of the input
	 * @param outputParams WSParameterVo of the output (parameters of a class, columns of a query)
	 * @param clase the service executes a business class (named output parameters)
	 * @param query the service executes a query (output rows)
	 * @param generalProperties general settings of the publication, handed to the generator in
	 *        the place of the host (it always deploys on the local server)
	 * @param port http port of the server
	 * @param rootPath context path of the application
	 * @param wssEnabled the service asks for WS-Security
	 */
	public void createWebService(String name, Collection<WSParameterVo> inputParams, Collection<WSParameterVo> outputParams, boolean clase, boolean query,
			String generalProperties, String port, String rootPath, boolean wssEnabled) throws DogmaException {
		try {
			WSDLCreator.getInstance().CreateWSDL(name, inputParams, outputParams, clase, query);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
		WSDL2JavaClassGenerator generator = new WSDL2JavaClassGenerator();
		generator.createClassesAndPublish(name, generalProperties, port, rootPath);
		new WebServiceImplementation().implementWebServiceImplClass(name, clase, query, outputParams);
		if (wssEnabled) {
			addSecurity(name);
		}
		generator.compileClasses(name);
		generator.adminClient(name, generalProperties, port, rootPath);
	}

	public void unpublishWebService(String name, String generalProperties, String port, String rootPath) throws DogmaException {
		new WSDL2JavaClassGenerator().unpublish(name, generalProperties, port, rootPath);
	}

	/**
	 * Adds the WS-Security receiver to the service of the deploy.wsdd that wsdl2java generated.
	 */
	private void addSecurity(String name) throws DogmaException {
		File wsdd = new File(Parameters.APP_PATH + File.separator + "ws" + File.separator + "com" + File.separator + "dogma" + File.separator + "ws"
				+ File.separator + "AutogenerateWSDL" + File.separator + name + File.separator + "gen" + File.separator + "deploy.wsdd");
		try {
			String text = new String(Files.readAllBytes(wsdd.toPath()), StandardCharsets.UTF_8);
			int service = text.indexOf("<service");
			int end = service < 0 ? -1 : text.indexOf('>', service);
			if (end < 0) {
				throw new DogmaException("No service in " + wsdd.getPath());
			}
			if (text.indexOf("WSDoAllReceiver") < 0) {
				text = text.substring(0, end + 1) + WSS_REQUEST_FLOW + text.substring(end + 1);
				Files.write(wsdd.toPath(), text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}
}
