/*
 * Serves one client connection: it reads a single text line and handles it as a local shutdown
 * command, a status query or an XML request naming one or more operations, then writes one reply
 * line and closes the socket. XML operations are dispatched by name to the audit business layer
 * first and the licence layer second, and query-style operations append Base64-encoded results to
 * an initial "OK". A failure during XML handling replaces the reply with an exception class name,
 * "##" and the message. Static counters in SecurityServerStatus track requests, bytes and a
 * running mean time, and an accepted shutdown command clears the server's listening flag.
 */
package com.talvalor.security.server.workers;

import com.talvalor.security.business.AuditBusiness;
import com.talvalor.security.business.LicenceBusiness;
import com.talvalor.security.business.LicenceSupport;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.server.SecurityServer;
import com.talvalor.security.server.SecurityServerStatus;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * run closes the socket after replying, so an instance handles exactly one conversation.
 */
public class SecurityServerThread implements Runnable
{
	// ===========================================================================
	// ATTRIBUTES
	// ===========================================================================

	/** Property holding the client socket to communicate with */
	private Socket clientSocket;

	/** Property holding the request data */
	private String requestData;
	
	/**
	 * One factory is shared by every connection thread, but each request creates its own
	 * DocumentBuilder from it, so no builder is used by two requests.
	 */
	private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	
	static
	{
		// rejecting DOCTYPE declarations so no external entities are resolved
		try
		{
			// With this feature on, any request containing a DOCTYPE fails to parse, and the
			// resulting SAXException becomes an error reply in run.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// Reached only when the parser does not recognise the feature; it then leaves entity
			// references unexpanded instead of rejecting DOCTYPE input.
			documentBuilderFactory.setExpandEntityReferences(false);
		}
	}
	
	// =======================================================================
	// CONSTRUCTORS
	// =======================================================================

	public SecurityServerThread(Socket socketToProcess)
	{
		super();
		// From here on the socket belongs to this worker; run closes it once the reply is written.
		this.clientSocket = socketToProcess;
	}

	// ===========================================================================
	// METHODS
	// ===========================================================================

	// =======================================================================
	// Interface Implementation: run method
	// =======================================================================

	public void run()
	{
		// Successful operations append encoded results to this value and error branches overwrite
		// it. Empty input, the shutdown command and the query command send it unchanged, so for
		// the two commands an "OK" line follows the STOPPED or RUNNING line.
		String response = "OK";
		DocumentBuilder documentBuilder = null;
		ByteArrayInputStream bais = null;
		// Start time for the elapsed-time figure folded into SecurityServerStatus.meanTime at the
		// end of run.
		long start = new Date().getTime();

		SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"Accepted new connection at: " + this.clientSocket.getPort() + " for socket: " + Thread.currentThread().getName());
		// Static counter shared by all connection threads; it counts every accepted connection,
		// including empty requests and control commands.
		SecurityServerStatus.numberOfRequests++;

		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		BufferedOutputStream bufferedOutputStream = null;
		OutputStream outputStream = null;
		
		try
		{
			inputStreamReader = new InputStreamReader(this.clientSocket.getInputStream());
			bufferedReader = new BufferedReader(inputStreamReader);
			// Only the first line is read, so a request must fit on one line; anything the client
			// sends after the first newline is ignored.
			this.requestData = bufferedReader.readLine();
			if (this.requestData != null)
			{
				// The byte count is taken before trimming and in the platform default charset, so
				// leading and trailing whitespace is included in the total.
				SecurityServerStatus.receivedBytes += this.requestData.getBytes().length;
			}
			// A null line (the client closed without sending) and an empty line skip all
			// processing but still receive the "OK" reply written below.
			if (this.requestData != null && ! this.requestData.equals(""))
			{
				// Trimming the string
				this.requestData = this.requestData.trim();
				// Checking if it is a command or the command to shutdown the
				// server
				if (this.requestData.equalsIgnoreCase(Configuration.SRV_CMD_SHUTDOWN) && (this.clientSocket.getInetAddress().isLoopbackAddress() || NetworkInterface.getByInetAddress(this.clientSocket.getInetAddress()) != null))
				{
					// The shutdown text is matched ignoring case, and is accepted only when the
					// peer address is loopback or belongs to one of this host's own network
					// interfaces. From any other address the same text is handled as an XML
					// request instead.
					SecurityServerLogger.info(Configuration.APPLICATION_LOGGER,"Received shutdown command");
					// Writting response
					outputStream = this.clientSocket.getOutputStream();
					bufferedOutputStream = new BufferedOutputStream(outputStream);
					// STOPPED is written directly on the socket stream here, and the shared write
					// after the main try still appends the "OK" line, so the client receives two
					// lines.
					bufferedOutputStream.write("STOPPED".getBytes());
					bufferedOutputStream.write("\n".getBytes());
					bufferedOutputStream.flush();
					// Only the STOPPED line is counted here; writeResponse counts the "OK" line
					// separately.
					SecurityServerStatus.answeredBytes += "STOPPED\n".getBytes().length;
					// Shutting down the server
					SecurityServer.listening = false;
				}
				else if (this.requestData.equals(Configuration.SRV_CMD_QUERY))
				{
					// Unlike shutdown, the query command is matched case-sensitively and is
					// answered for any peer address.
					SecurityServerLogger.info(Configuration.APPLICATION_LOGGER,"Received query command");
					// Writting response
					outputStream = this.clientSocket.getOutputStream();
					bufferedOutputStream = new BufferedOutputStream(outputStream);
					// The status text from SecurityServerStatus follows RUNNING on the same line
					// with no separator.
					bufferedOutputStream.write(("RUNNING" + SecurityServerStatus.getInformation()).getBytes());
					bufferedOutputStream.write("\n".getBytes());
					bufferedOutputStream.flush();
					SecurityServerStatus.answeredBytes += "RUNNING\n".getBytes().length;
				}
				else
				{
					try
					{
						// creating the document builder
						documentBuilder = documentBuilderFactory.newDocumentBuilder();
						SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"Starting the processing of request data: " + this.requestData);
						bais = new ByteArrayInputStream(this.requestData.getBytes());
						// Malformed input and rejected DOCTYPE declarations surface here as
						// SAXException, caught below and turned into an error reply.
						Document document = documentBuilder.parse(bais);
						// recovering the data to send the request
						NodeList list = document.getFirstChild().getChildNodes();
						// The document's first child is taken as the request root. Only its direct
						// element children named "operation" are handled, in document order, and
						// whitespace text and other elements are skipped. For example, a root
						// holding a login operation and then a getUnits operation runs both in one
						// connection, login first.
						for (int i = 0; i < list.getLength(); i++)
						{
							Node node = list.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("operation"))
							{
								// getting the operation name
								NamedNodeMap attributes = node.getAttributes();
								// An operation without a name attribute makes getNamedItem return
								// null, and the NullPointerException on the next line ends in the
								// general catch as an error reply.
								Node operation = attributes.getNamedItem("name");
								String operationName = operation.getNodeValue();
								// processing the operation
								if (operationName.equals("login"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Each "data" child triggers its own pair of calls, so several
									// data elements inside one login operation register several
									// logins.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											// Every attribute read here is required. A missing one
											// yields null, and the resulting exception stops the
											// whole request with an error reply, although
											// operations handled before it have already run.
											String application = attributes.getNamedItem("application").getNodeValue();
											String user = attributes.getNamedItem("login").getNodeValue();
											String candidateid = attributes.getNamedItem("candidateid").getNodeValue();
											String host = attributes.getNamedItem("host").getNodeValue();
											String sport = attributes.getNamedItem("port").getNodeValue();
											String sessionId = attributes.getNamedItem("sessionid").getNodeValue();
											int port = -1;
											// A non-numeric port is logged and passed on as -1,
											// and the login still proceeds.
											try { port = Integer.parseInt(sport); } 
											catch (NumberFormatException e) 
											{
												SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Invalid port number: " + sport);
											}
											// calling the operations
											AuditBusiness.requestLogin(application, user, candidateid, host, port, sessionId);
											// Audit is called before the licence layer, so an
											// exception from the audit call skips the licence call
											// and becomes the error reply.
											LicenceBusiness.requestLogin(application, user, candidateid, host, port, sessionId);
										}
									}
								}
								else if (operationName.equals("logout") || operationName.equals("kill"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// logout and kill read the same six attributes and differ only
									// in which pair of business calls runs at the end.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											String user = attributes.getNamedItem("login").getNodeValue();
											String candidateid = attributes.getNamedItem("candidateid").getNodeValue();
											String host = attributes.getNamedItem("host").getNodeValue();
											String sport = attributes.getNamedItem("port").getNodeValue();
											String sessionId = attributes.getNamedItem("sessionid").getNodeValue();
											int port = -1;
											try { port = Integer.parseInt(sport); } 
											catch (NumberFormatException e) 
											{
												SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Invalid port number: " + sport);
											}
											// calling the operations
											if (operationName.equals("logout"))
											{
												AuditBusiness.requestLogout(application, user, candidateid, host, port, sessionId);
												LicenceBusiness.requestLogout(application, user, candidateid, host, port, sessionId);
											}
											else
											{
												AuditBusiness.requestKill(application, user, candidateid, host, port, sessionId);
												LicenceBusiness.requestKill(application, user, candidateid, host, port, sessionId);
											}
										}
									}
								}
								else if (operationName.equals("requestPermission"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Reads the same attributes as login plus module and
									// functionality, both required.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											String user = attributes.getNamedItem("login").getNodeValue();
											String candidateid = attributes.getNamedItem("candidateid").getNodeValue();
											String host = attributes.getNamedItem("host").getNodeValue();
											String sport = attributes.getNamedItem("port").getNodeValue();
											String sessionId = attributes.getNamedItem("sessionid").getNodeValue();
											String module = attributes.getNamedItem("module").getNodeValue();
											String functionality = attributes.getNamedItem("functionality").getNodeValue();
											int port = -1;
											try { port = Integer.parseInt(sport); } 
											catch (NumberFormatException e) 
											{
												SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Invalid port number: " + sport);
											}
											// calling the operations
											AuditBusiness.requestPermission(application, user, candidateid, host, port, sessionId, module, functionality);
											// Any return value of these calls is unused, so their
											// outcome reaches the client only when they throw and
											// the catches below turn the exception into
											// "class##message".
											LicenceBusiness.requestPermission(application, user, candidateid, host, port, sessionId, module, functionality);
										}
									}
								}
								else if (operationName.equals("installCertificate"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Installing a certificate reads only application, certificate
									// and installdata; no host, port or session attributes are
									// needed.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											String certificate = attributes.getNamedItem("certificate").getNodeValue();
											String installData = attributes.getNamedItem("installdata").getNodeValue();
											// calling the operations
											AuditBusiness.installCertificate(application, certificate, installData);
											LicenceBusiness.installCertificate(application, certificate, installData);
										}
									}
								}
								else if (operationName.equals("updateCertificate"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Reads the same three attributes as installCertificate and
									// differs only in the business methods called.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											String certificate = attributes.getNamedItem("certificate").getNodeValue();
											String installData = attributes.getNamedItem("installdata").getNodeValue();
											// calling the operations
											AuditBusiness.updateCertificate(application, certificate, installData);
											LicenceBusiness.updateCertificate(application, certificate, installData);
										}
									}
								}
								else if (operationName.equals("removeCertificate"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Removal needs only the application attribute.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											// calling the operations
											AuditBusiness.removeCertificate(application);
											LicenceBusiness.removeCertificate(application);
										}
									}
								}
								else if (operationName.equals("getSecurityInformation"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											// calling the operations
											AuditBusiness.getSecurityInformation(application);
											// The licence layer's result is encoded by
											// Base64.encodeObject with the flag 8 and appended
											// straight after "OK" with no separator, while the
											// audit call's return is discarded. One data element
											// gives "OK" plus one encoded string, and two give two
											// strings run together.
											String data = Base64.encodeObject(LicenceBusiness.getSecurityInformation(application), 8);
											response += data;
										}
									}
								}
								else if (operationName.equals("getSessions"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									// Unlike the other operations, a non-numeric port here becomes
									// -1 without any log entry. The host, sessionid and module
									// attributes must still be present.
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											String host = attributes.getNamedItem("host").getNodeValue();
											String sport = attributes.getNamedItem("port").getNodeValue();
											String sessionId = attributes.getNamedItem("sessionid").getNodeValue();
											String module = attributes.getNamedItem("module").getNodeValue();
											int port = -1;
											try { port = Integer.parseInt(sport); } 
											catch (NumberFormatException e) 
											{
												// port needs not to be specified
											}
											// calling the operations
											AuditBusiness.getSessions(application, host, port, sessionId, module);
											// Sessions come from LicenceSupport rather than
											// LicenceBusiness. They are appended only when the
											// result is a non-empty ArrayList, so null, an empty
											// result or another Collection type leaves nothing
											// added for this element.
											Collection col = LicenceSupport.getSessions(application, host, port, sessionId, module);
											ArrayList newList = null;
											if (col != null && col instanceof ArrayList && col.size() > 0)
											{
												newList = (ArrayList) col;
												String data = Base64.encodeObject(newList, 8);
												response += data;
											}
										}
									}
								}
								else if (operationName.equals("getUnits"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											// calling the operations
											AuditBusiness.getUnits(application);
											// Units follow the same rule: only a non-empty
											// ArrayList result is encoded and appended.
											Collection col = LicenceSupport.getUnits(application);
											ArrayList newList = null;
											if (col != null && col instanceof ArrayList && col.size() > 0)
											{
												newList = (ArrayList) col;
												String data = Base64.encodeObject(newList, 8);
												response += data;
											}
										}
									}
								}
								else if (operationName.equals("getMaxNominatedUsers"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											// calling the operations
											AuditBusiness.getMaxNominatedUsers(application);
											// This value is encoded and appended with no null or
											// emptiness check.
											String data = Base64.encodeObject(LicenceSupport.getMaxNominatedUsers(application), 8);
											response += data;
										}
									}
								}
								else if (operationName.equals("getInitUnitSize"))
								{
									// getting the data
									NodeList childList = node.getChildNodes();
									for (int j = 0; j < childList.getLength(); j++)
									{
										Node childNode = childList.item(j);
										if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("data"))
										{
											// getting the attributes
											attributes = childNode.getAttributes();
											String application = attributes.getNamedItem("application").getNodeValue();
											// calling the operations
											AuditBusiness.getInitUnitSize(application);
											// Only a non-empty ArrayList result is encoded and
											// appended, as for sessions and units.
											Collection col = LicenceSupport.getInitUnitSize(application);
											ArrayList newList = null;
											if (col != null && col instanceof ArrayList && col.size() > 0)
											{
												newList = (ArrayList) col;
												String data = Base64.encodeObject(newList, 8);
												response += data;
											}
										}
									}
								}
								else
								{
									// Operations earlier in the same request have already run by
									// this point. The thrown java.lang.SecurityException is caught
									// by the general Exception branch, so the reply becomes
									// SecurityServerException's class name followed by
									// "##msgSecSerOperationNotSupported".
									SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Unsupported exception: " + operationName);
									throw new SecurityException("msgSecSerOperationNotSupported");
								}
							}
						}
					}
					catch (SAXException se)
					{
						// The reply now starts with a class name instead of "OK", and any results
						// appended before the failure are dropped.
						SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Error parsing the data: " + se.getMessage());
						// clasifing the response as an exception
						response = SecurityServerException.class.getName() + "##" + se.getMessage();
					}
					catch (IOException ioe)
					{
						// Here an IOException can only come from reading the in-memory request
						// bytes during parsing.
						SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Error parsing the data: " + ioe.getMessage());
						// clasifing the response as an exception
						response = SecurityServerException.class.getName() + "##" + ioe.getMessage();
					}
					catch (SecurityServerException sse)
					{
						// Only this branch reports the thrown exception's own class; every other
						// branch reports SecurityServerException's name.
						SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Security error: " + sse.getMessage());
						// clasifing the response as an exception
						response = sse.getClass().getName() + "##" + sse.getMessage();
					}
					catch (Exception e)
					{
						// Also receives runtime exceptions such as missing attributes and
						// unsupported operations. A null message appears as the text "null" after
						// "##".
						SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"General error: " + e.getMessage());
						// clasifing the response as an exception
						response = SecurityServerException.class.getName() + "##" + e.getMessage();
					}
				}
			}
			else
			{
				// The "OK" reply is still sent for this case.
				SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"No data received. Ignoring message");
			}
		}
		catch (IOException e)
		{
			// A failure while reading, or while writing a command reply, is logged only at debug
			// level, and run still tries to send the current reply below.
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"Error accepting the message: " + e.getMessage());
		}

		// Writting response
		try
		{
			// responsing
			writeResponse(this.clientSocket, response);
			// Closing streams
			if (bais != null)
			{
				// By this point writeResponse has already closed the socket's output stream. The
				// remaining closes release the request buffer, the control-command wrappers and
				// the reader.
				bais.close();
			}
			if (bufferedOutputStream != null)
			{
				bufferedOutputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
			if (bufferedReader != null)
			{
				bufferedReader.close();
			}
			if (inputStreamReader != null)
			{
				inputStreamReader.close();
			}
			// An exception from any earlier close or from writeResponse skips this close and the
			// timing update and goes to the catches below.
			this.clientSocket.close();
			SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"Socket: " + Thread.currentThread().getName() + " closed.");
			long end = new Date().getTime();
			// Each request moves meanTime halfway towards its own elapsed time. For example, a
			// mean of 100 ms and a 50 ms request give (100 + 50) / 2 = 75 ms, and every new
			// request halves the weight of older ones.
			SecurityServerStatus.meanTime = (SecurityServerStatus.meanTime + (end-start)) / 2.0;
		}
		catch (IOException ioe)
		{
			// Failures here are only logged, because the reply write itself may be what failed.
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Error closing the conversation: " + ioe.getMessage());
		}
		catch (SecurityServerException sere)
		{
			// writeResponse declares SecurityServerException, so it must be caught here.
			SecurityServerLogger.error(Configuration.APPLICATION_LOGGER,"Error closing the conversation: " + sere.getMessage());
		}
	}

	// =======================================================================
	// Internal methods
	// =======================================================================

	private static void writeResponse(Socket clientSocket, String response) throws IOException, SecurityServerException 
	{
		// Writting response
		OutputStream os = clientSocket.getOutputStream();
		// getOutputStream returns the same socket stream used by the control commands, so a
		// STOPPED or RUNNING line already written there precedes this reply.
		BufferedOutputStream bos = new BufferedOutputStream(os);
		// The +1 counts the newline written after the reply text.
		SecurityServerStatus.answeredBytes += response.getBytes().length + 1;
		bos.write(response.getBytes());
		bos.write("\n".getBytes());
		bos.flush();
		// Closing bos also closes os, and closing a socket's output stream closes the socket, so
		// nothing more can be written to this client afterwards.
		bos.close();
		os.close();
		SecurityServerLogger.debug(Configuration.APPLICATION_LOGGER,"Sending answer for socket: " + Thread.currentThread().getName());
	}
}
