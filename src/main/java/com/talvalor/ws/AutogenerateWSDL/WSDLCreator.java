/*
 * Generates a SOAP WSDL document that describes one document/literal operation named after a
 * procedure, either as a file under the application path or as a string. Both entry points call
 * the same six section writers in a fixed order: header, types, messages, port type, binding, then
 * service. Each writer exists once for a BufferedWriter and once for a StringBuffer, and the two
 * copies emit the same text. The header opens the wsdl:definitions element and only the service
 * writer closes it, so the service section must stay last. The types section is built from
 * WSParameterVo collections and two flags, while the other sections use only the procedure name to
 * derive message, part, operation and port names that must agree across sections.
 */
package com.talvalor.ws.AutogenerateWSDL;

import com.talvalor.Parameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds no per-call state: every method works only on its arguments and Parameters.APP_PATH, so
 * the one shared instance serves any number of calls.
 */
public class WSDLCreator {
	/**
	 * The single lazily created instance handed out by getInstance.
	 */
	private static WSDLCreator instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static WSDLCreator getInstance ()
	{
		if (instance == null)
			instance = new WSDLCreator ();
		return instance;
	}
	/**
	 * Writes the WSDL to
	 * APP_PATH/ws/com/dogma/ws/AutogenerateWSDL/<procedureName>/<procedureName>.wsdl, so a
	 * procedure named getOrders ends up in .../AutogenerateWSDL/getOrders/getOrders.wsdl.
	 * hasParameters and hasQueryRows only shape the result type in the types section, and
	 * outputParams is read only when one of them is true.
	 */
	public void CreateWSDL (String procedureName, Collection inputParams, Collection outputParams, boolean hasParameters, boolean hasQueryRows) throws IOException
	{
		// Creates the per-procedure directory and any missing parents first. mkdirs returns false
		// without error when the directory already exists, so a repeated run for the same
		// procedure reuses the folder.
		new File (Parameters.APP_PATH + File.separator + "ws" + File.separator + "com" + File.separator + "dogma" + File.separator + "ws" + File.separator + "AutogenerateWSDL" + File.separator + procedureName).mkdirs();
		File fout = new File (Parameters.APP_PATH + File.separator + "ws" + File.separator + "com" + File.separator + "dogma" + File.separator + "ws" + File.separator + "AutogenerateWSDL"+ File.separator + procedureName + File.separator + procedureName + ".wsdl");
		// createNewFile returns false for an existing file, but the FileWriter below truncates it
		// anyway, so a rerun overwrites the previous WSDL instead of appending to it.
		fout.createNewFile();
		BufferedWriter bw = new BufferedWriter (new FileWriter(fout));
		// The section calls must keep this order because each one writes a contiguous, already
		// indented slice of a single XML document that begins with the header's open definitions
		// tag.
		writeHeader (bw);
		writeTypesSection (bw, procedureName, inputParams, outputParams, hasParameters, hasQueryRows);
		writeMessagesSection(bw, procedureName);
		writePortTypeSection(bw, procedureName);
		writeBindingSection(bw, procedureName);
		writeServiceSection(bw, procedureName);
		// Closing flushes the buffered text to the file; until this point part of the document may
		// still sit in the buffer.
		bw.close();
	}

	/**
	 * Builds the same document in memory and returns it without touching disk, so callers get the
	 * WSDL text without the directory layout used by CreateWSDL.
	 */
	public String CreateStringWSDL (String procedureName, Collection inputParams, Collection outputParams, boolean hasParameters, boolean hasQueryRows) throws IOException
	{
		StringBuffer buffer = new StringBuffer ();
		writeHeader (buffer);
		writeTypesSection (buffer, procedureName, inputParams, outputParams, hasParameters, hasQueryRows);
		writeMessagesSection (buffer, procedureName);
		writePortTypeSection (buffer, procedureName);
		writeBindingSection (buffer, procedureName);
		writeServiceSection (buffer, procedureName);
		return buffer.toString();
	}
	
	/**
	 * Closes the document. It emits one service with one port named ApiaWS plus the procedure name
	 * (for example ApiaWSgetOrders), bound to the binding from writeBindingSection, and then
	 * writes the closing wsdl:definitions tag that writeHeader opened.
	 */
	private void writeServiceSection (StringBuffer bw, String procedureName)
	{
		bw.append ("\t<wsdl:service name=\"ApiaWSInterfaceService\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdl:port name=\"" + "ApiaWS" + procedureName + "\" binding=\"impl:ApiaWSSoapBinding\">"); 
		bw.append (System.getProperty("line.separator"));
		// The soap address is this fixed literal, identical for every procedure.
		bw.append ("\t\t\t<wsdlsoap:address location=\"http://LOCATION-TOKEN\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t</wsdl:port>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t</wsdl:service>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("</wsdl:definitions>");
		bw.append (System.getProperty("line.separator"));
	}
	/**
	 * Declares document style over SOAP HTTP transport with literal bodies for input and output.
	 * The operation name must equal the one in writePortTypeSection, and the binding type must
	 * name that port type, ApiaWSInterface.
	 */
	private void writeBindingSection (StringBuffer bw, String procedureName)
	{
		bw.append ("\t<wsdl:binding name=\"ApiaWSSoapBinding\" type=\"impl:ApiaWSInterface\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdlsoap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdl:operation name=\""	 + procedureName + "\">");
		bw.append (System.getProperty("line.separator"));
		// Every generated operation carries the same soapAction value regardless of the procedure
		// name.
		bw.append ("\t\t\t<wsdlsoap:operation soapAction=\"apiaAction\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t<wsdl:input>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t</wsdl:input>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t<wsdl:output>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t</wsdl:output>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t</wsdl:operation>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t</wsdl:binding>");
		bw.append (System.getProperty("line.separator"));
	}
	
	/**
	 * Declares the abstract interface: one operation named after the procedure, whose input and
	 * output messages are <proc>Request and <proc>Response, the exact names writeMessagesSection
	 * defines. parameterOrder lists <proc>Input, which is the request part name.
	 */
	private void writePortTypeSection (StringBuffer bw, String procedureName)
	{
		bw.append ("\t<wsdl:portType name=\"ApiaWSInterface\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdl:operation name=\"" + procedureName + "\" parameterOrder=\"" + procedureName + "Input\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t<wsdl:input name=\"" + procedureName + "Request\" message=\"impl:" + procedureName + "Request\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t\t<wsdl:output name=\"" + procedureName + "Response\" message=\"impl:" + procedureName + "Response\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t</wsdl:operation>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t</wsdl:portType>");
		bw.append (System.getProperty("line.separator"));
	}
	
	/**
	 * Defines the two messages the port type refers to, each with one part pointing at an element
	 * declared in writeTypesSection: the request part points at ApiaWSInput and the response part
	 * at ExecResult. For procedure getOrders this gives getOrdersRequest with part getOrdersInput,
	 * and getOrdersResponse with part getOrdersReturn.
	 */
	private void writeMessagesSection (StringBuffer bw, String procedureName)
	{
		bw.append ("\t<wsdl:message name=\"" + procedureName + "Request\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdl:part name=\"" + procedureName + "Input\" element=\"impl:ApiaWSInput\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t</wsdl:message>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t<wsdl:message name=\"" + procedureName + "Response\">");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t\t<wsdl:part name=\"" + procedureName + "Return\" element=\"impl:ExecResult\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\t</wsdl:message>\t");
		bw.append (System.getProperty("line.separator"));
	}
	
	/**
	 * Writer counterpart of the StringBuffer messages writer; the element names it references must
	 * stay identical to those declared by both writeTypesSection copies.
	 */
	private void writeMessagesSection (BufferedWriter bw, String procedureName) throws IOException 
	{
		bw.write("\t<wsdl:message name=\"" + procedureName + "Request\">");
		bw.newLine();
		bw.write ("\t\t<wsdl:part name=\"" + procedureName + "Input\" element=\"impl:ApiaWSInput\"/>");
		bw.newLine();
		bw.write("\t</wsdl:message>");
		bw.newLine();
		bw.write("\t<wsdl:message name=\"" + procedureName + "Response\">");
		bw.newLine();
		bw.write("\t\t<wsdl:part name=\"" + procedureName + "Return\" element=\"impl:ExecResult\"/>");
		bw.newLine();
		bw.write("\t</wsdl:message>\t");
		bw.newLine();
	}
	/**
	 * Builds the inline XML schema. ApiaWSInputType gets one element per input parameter, in
	 * collection order. ExecResultType always has resultCode and resultMessage, plus optional
	 * parameters and resultQueryRows children whose types, Parameter and Row, are defined further
	 * down under the same flags. Each conditional reference and its matching type definition are
	 * gated by the same boolean, so changing one without the other leaves a reference to an
	 * undefined type.
	 */
	private void writeTypesSection(StringBuffer bw, String procedureName, Collection inputParams, Collection outputParams, boolean hasParameters, boolean hasQueryRows) 
	{
		String attrs = "";
		bw.append("\t<wsdl:types>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t<schema elementFormDefault=\"qualified\" targetNamespace=\"http://www.wsvendor.example/WebServices\" xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:impl=\"http://www.wsvendor.example/WebServices\">");
		bw.append (System.getProperty("line.separator"));
		String order = null;
		String required = null;
		bw.append("\t\t\t<element name=\"ApiaWSInput\" type=\"impl:ApiaWSInputType\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t<complexType name=\"ApiaWSInputType\">");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t  \t<sequence>");
		bw.append (System.getProperty("line.separator"));
		WSParameterVo parameter = null;
		// inputParams must hold WSParameterVo items, since anything else fails the cast. An empty
		// collection yields an empty sequence.
		for (Iterator iter = inputParams.iterator(); iter.hasNext();) {
			parameter = (WSParameterVo) iter.next();
			// A grid parameter becomes an element with an anonymous complex type whose children
			// are its grid items. For example, a grid named lines with items sku of type string
			// and qty of type int gives an element lines containing sku and qty, each xsd-typed
			// and allowed zero to many times.
			if (parameter.isGrid())
			{
				String attr = "<element name=\"" + parameter.getParamName() + "\">";
				bw.append("\t\t\t\t\t" + attr);
				bw.append (System.getProperty("line.separator"));
				bw.append("\t\t\t\t\t\t<complexType>");
				bw.append (System.getProperty("line.separator"));
				bw.append("\t\t\t  \t\t\t\t<sequence>");
				bw.append (System.getProperty("line.separator"));
				for (Iterator iterGrid = parameter.getGridItems().iterator(); iterGrid.hasNext();) {
					WSParameterVo gridItem = (WSParameterVo) iterGrid.next();
					// Grid items are always optional and repeatable, whatever their own multivalue
					// setting. getParamType must return a local type name that is valid after the
					// xsd prefix.
					attr = "<element name=\"" + gridItem.getParamName() + "\" type=\"xsd:" + gridItem.getParamType() + "\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>";
					bw.append("\t\t\t\t\t\t\t\t" + attr);
					bw.append (System.getProperty("line.separator"));
				}
				bw.append("\t\t\t\t\t\t\t</sequence>");
				bw.append (System.getProperty("line.separator"));
				bw.append("\t\t\t\t\t\t</complexType>");
				bw.append (System.getProperty("line.separator"));
				bw.append("\t\t\t\t\t</element>");
				bw.append (System.getProperty("line.separator"));

			}else
			{
				// A non-grid parameter amount of type decimal yields element amount with type
				// xsd:decimal. If isMultivaluated is true, the element also gets minOccurs 0 and
				// maxOccurs unbounded; otherwise it keeps the schema default of exactly one
				// occurrence.
				String attr = "<element name=\"" + parameter.getParamName() + "\" type=\"xsd:" + parameter.getParamType() + "\"";
				if (parameter.isMultivaluated())
					attr = attr + " minOccurs=\"0\" maxOccurs=\"unbounded\"";
				attr = attr + "/>";
				bw.append("\t\t\t\t\t" + attr);
			}
			// Shared by both branches: it ends the single-line element from the else branch. After
			// a grid block, whose closing tag already ended its line, it leaves an empty line.
			bw.append (System.getProperty("line.separator"));
			attrs += parameter.getParamName() + " ";
		}
		bw.append("\t\t\t\t</sequence>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t</complexType>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t<element name=\"ExecResult\" type=\"impl:ExecResultType\"/>");
		bw.append (System.getProperty("line.separator"));

		bw.append("\t\t\t<complexType name=\"ExecResultType\">");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t  \t<sequence>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t  \t\t<element name=\"resultCode\" type=\"xsd:int\"/>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t  \t\t<element name=\"resultMessage\" type=\"xsd:string\"/>");
		bw.append (System.getProperty("line.separator"));
		// The parameters child appears at most once and may be nil; it carries the output values
		// as one record of type Parameter.
		if (hasParameters)
		{
			bw.append("\t\t\t  \t\t<element name=\"parameters\" type=\"impl:Parameter\" nillable=\"true\"/>");
			bw.append (System.getProperty("line.separator"));
		}
		// resultQueryRows may occur zero or more times, one occurrence per row, each typed as Row.
		if (hasQueryRows)
		{
			bw.append("\t\t\t  \t\t<element name=\"resultQueryRows\" type=\"impl:Row\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
			bw.append (System.getProperty("line.separator"));

		}
		bw.append("\t\t\t\t</sequence>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t\t\t</complexType>");
		bw.append (System.getProperty("line.separator"));


		// Parameter and Row are both built by looping over the same outputParams, so a procedure
		// with both flags set gets two complex types with identical element lists, and every
		// output element is nillable.
		if (hasParameters)
		{
			bw.append("\t\t\t<complexType name=\"Parameter\">");
			bw.append (System.getProperty("line.separator"));
			bw.append("\t\t\t  \t<sequence>");
			bw.append (System.getProperty("line.separator"));
			WSParameterVo outputParam = null;
			for (Iterator iterOut = outputParams.iterator(); iterOut.hasNext();) {
				outputParam = (WSParameterVo) iterOut.next();
				bw.append("\t\t\t  \t\t<element name=\"" + outputParam.getParamName() + "\" type=\"xsd:" + outputParam.getParamType() + "\" nillable=\"true\"/>");
				bw.append (System.getProperty("line.separator"));
			}
			bw.append("\t\t\t\t</sequence>");
			bw.append (System.getProperty("line.separator"));
			bw.append("\t\t\t</complexType>");
			bw.append (System.getProperty("line.separator"));
		}
	
		if (hasQueryRows)
		{
			bw.append("\t\t\t<complexType name=\"Row\">");
			bw.append (System.getProperty("line.separator"));
			bw.append("\t\t\t  \t<sequence>");
			bw.append (System.getProperty("line.separator"));
			WSParameterVo outputParam = null;
			for (Iterator iterOut = outputParams.iterator(); iterOut.hasNext();) {
				outputParam = (WSParameterVo) iterOut.next();
				bw.append("\t\t\t  \t\t<element name=\"" + outputParam.getParamName() + "\" type=\"xsd:" + outputParam.getParamType() + "\" nillable=\"true\"/>");
				bw.append (System.getProperty("line.separator"));
			}
			bw.append("\t\t\t\t</sequence>");
			bw.append (System.getProperty("line.separator"));
			bw.append("\t\t\t</complexType>");
			bw.append (System.getProperty("line.separator"));
		}


		bw.append("\t\t</schema>");
		bw.append (System.getProperty("line.separator"));
		bw.append("\t</wsdl:types>");
		bw.append (System.getProperty("line.separator"));
	}
	
	/**
	 * Starts the document with the XML declaration and the open wsdl:definitions tag, declaring
	 * the impl, intf, wsdlsoap, apachesoap, xsd, wsdl and tns1 prefixes. Only writeServiceSection
	 * closes this tag.
	 */
	private void writeHeader(StringBuffer bw) 
	{
		bw.append ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bw.append (System.getProperty("line.separator"));
		bw.append ("<wsdl:definitions targetNamespace=\"http://www.wsvendor.example/WebServices\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:impl=\"http://www.wsvendor.example/WebServices\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:intf=\"http://www.wsvendor.example/WebServices\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:apachesoap=\"http://xml.apache.org/xml-soap\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		bw.append (System.getProperty("line.separator"));
		// This empty line falls inside the open tag's attribute list, where XML allows whitespace,
		// so it does not change the parsed document.
		bw.append (System.getProperty("line.separator"));
		
		bw.append ("\txmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"");
		bw.append (System.getProperty("line.separator"));
		bw.append ("\txmlns:tns1=\"http://www.wsvendor.example/WebServices/Data\">");
		bw.append (System.getProperty("line.separator"));
	}
	
	/**
	 * Writer copy of the types section that also returns the input parameter names. Both copies
	 * must stay in step so that CreateWSDL and CreateStringWSDL emit the same schema.
	 */
	private String writeTypesSection(BufferedWriter bw, String procedureName, Collection inputParams, Collection outputParams, boolean hasParameters, boolean hasQueryRows) throws IOException
	{
		String attrs = "";
		bw.write("\t<wsdl:types>");
		bw.newLine();
		bw.write("\t\t<schema elementFormDefault=\"qualified\" targetNamespace=\"http://www.wsvendor.example/WebServices\" xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:impl=\"http://www.wsvendor.example/WebServices\">");
		bw.newLine();
		String order = null;
		String required = null;
		bw.write("\t\t\t<element name=\"ApiaWSInput\" type=\"impl:ApiaWSInputType\"/>");
		bw.newLine();
		bw.write("\t\t\t<complexType name=\"ApiaWSInputType\">");
		bw.newLine();
		bw.write("\t\t\t  \t<sequence>");
		bw.newLine();
		WSParameterVo parameter = null;
		// Same rules as the StringBuffer loop: a grid parameter expands to nested optional
		// repeating items, and any other parameter becomes a single typed element.
		for (Iterator iter = inputParams.iterator(); iter.hasNext();) {
			parameter = (WSParameterVo) iter.next();
			if (parameter.isGrid())
			{
				String attr = "<element name=\"" + parameter.getParamName() + "\">";
				bw.write("\t\t\t\t\t" + attr);
				bw.newLine();
				bw.write("\t\t\t\t\t\t<complexType>");
				bw.newLine();
				bw.write("\t\t\t  \t\t\t\t<sequence>");
				bw.newLine();
				for (Iterator iterGrid = parameter.getGridItems().iterator(); iterGrid.hasNext();) {
					WSParameterVo gridItem = (WSParameterVo) iterGrid.next();
					attr = "<element name=\"" + gridItem.getParamName() + "\" type=\"xsd:" + gridItem.getParamType() + "\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>";
					bw.write("\t\t\t\t\t\t\t\t" + attr);
					bw.newLine();
				}
				bw.write("\t\t\t\t\t\t\t</sequence>");
				bw.newLine();
				bw.write("\t\t\t\t\t\t</complexType>");
				bw.newLine();
				bw.write("\t\t\t\t\t</element>");
				bw.newLine();

			}else
			{
				String attr = "<element name=\"" + parameter.getParamName() + "\" type=\"xsd:" + parameter.getParamType() + "\"";
				if (parameter.isMultivaluated())
					attr = attr + " minOccurs=\"0\" maxOccurs=\"unbounded\"";
				attr = attr + "/>";
				bw.write("\t\t\t\t\t" + attr);
			}
			bw.newLine();
			// For input parameters a and b the returned string is "a b ", with a trailing space;
			// an empty collection returns an empty string.
			attrs += parameter.getParamName() + " ";
		}
		bw.write("\t\t\t\t</sequence>");
		bw.newLine();
		bw.write("\t\t\t</complexType>");
		bw.newLine();
		bw.write("\t\t\t<element name=\"ExecResult\" type=\"impl:ExecResultType\"/>");
		bw.newLine();

		bw.write("\t\t\t<complexType name=\"ExecResultType\">");
		bw.newLine();
		bw.write("\t\t\t  \t<sequence>");
		bw.newLine();
		bw.write("\t\t\t  \t\t<element name=\"resultCode\" type=\"xsd:int\"/>");
		bw.newLine();
		bw.write("\t\t\t  \t\t<element name=\"resultMessage\" type=\"xsd:string\"/>");
		bw.newLine();
		if (hasParameters)
		{
			bw.write("\t\t\t  \t\t<element name=\"parameters\" type=\"impl:Parameter\" nillable=\"true\"/>");
			bw.newLine();
		}
		if (hasQueryRows)
		{
			bw.write("\t\t\t  \t\t<element name=\"resultQueryRows\" type=\"impl:Row\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
			bw.newLine();
		}
		bw.write("\t\t\t\t</sequence>");
		bw.newLine();
		bw.write("\t\t\t</complexType>");
		bw.newLine();

		// The Parameter type is written only when the parameters child was added to ExecResultType
		// above.
		if (hasParameters)
		{
			bw.write("\t\t\t<complexType name=\"Parameter\">");
			bw.newLine();
			bw.write("\t\t\t  \t<sequence>");
			bw.newLine();
			WSParameterVo outputParam = null;
			for (Iterator iterOut = outputParams.iterator(); iterOut.hasNext();) {
				outputParam = (WSParameterVo) iterOut.next();
				bw.write("\t\t\t  \t\t<element name=\"" + outputParam.getParamName() + "\" type=\"xsd:" + outputParam.getParamType() + "\" nillable=\"true\"/>");
				bw.newLine();
			}
			bw.write("\t\t\t\t</sequence>");
			bw.newLine();
			bw.write("\t\t\t</complexType>");
			bw.newLine();
		}

		// The Row type is written only when resultQueryRows was added to ExecResultType above.
		if (hasQueryRows)
		{
			bw.write("\t\t\t<complexType name=\"Row\">");
			bw.newLine();
			bw.write("\t\t\t  \t<sequence>");
			bw.newLine();
			WSParameterVo outputParam = null;
			for (Iterator iterOut = outputParams.iterator(); iterOut.hasNext();) {
				outputParam = (WSParameterVo) iterOut.next();
				bw.write("\t\t\t  \t\t<element name=\"" + outputParam.getParamName() + "\" type=\"xsd:" + outputParam.getParamType() + "\" nillable=\"true\"/>");
				bw.newLine();
			}
			bw.write("\t\t\t\t</sequence>");
			bw.newLine();
			bw.write("\t\t\t</complexType>");
			bw.newLine();
		}

		bw.write("\t\t</schema>");
		bw.newLine();
		bw.write("\t</wsdl:types>");
		bw.newLine();
		return attrs;
	}
	
	/**
	 * Writes the same header as the StringBuffer version. newLine emits the platform line
	 * separator, the same value the buffer version reads from line.separator, so file and string
	 * output match.
	 */
	private void writeHeader(BufferedWriter bw) throws IOException {
		bw.write ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bw.newLine();
		bw.write ("<wsdl:definitions targetNamespace=\"http://www.wsvendor.example/WebServices\"");
		bw.newLine();
		bw.write ("\txmlns:impl=\"http://www.wsvendor.example/WebServices\"");
		bw.newLine();
		bw.write ("\txmlns:intf=\"http://www.wsvendor.example/WebServices\"");
		bw.newLine();
		bw.write ("\txmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\"");
		bw.newLine();
		bw.write ("\txmlns:apachesoap=\"http://xml.apache.org/xml-soap\"");
		bw.newLine();
		bw.write ("\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		bw.newLine();
		bw.newLine();
		bw.write ("\txmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"");
		bw.newLine();
		bw.write ("\txmlns:tns1=\"http://www.wsvendor.example/WebServices/Data\">");
		bw.newLine();
	}
		
	/**
	 * Final section of the file output: it ends the document, and CreateWSDL closes the writer
	 * right after it.
	 */
	private void writeServiceSection (BufferedWriter bw, String procedureName) throws IOException 
	{
		bw.write("\t<wsdl:service name=\"ApiaWSInterfaceService\">");
		bw.newLine();
		bw.write("\t\t<wsdl:port name=\"" + "ApiaWS" + procedureName + "\" binding=\"impl:ApiaWSSoapBinding\">");
		bw.newLine();
		bw.write("\t\t\t<wsdlsoap:address location=\"http://LOCATION-TOKEN\"/>");
		bw.newLine();
		bw.write("\t\t</wsdl:port>");
		bw.newLine();
		bw.write("\t</wsdl:service>");
		bw.newLine();
		bw.write("</wsdl:definitions>");
		bw.newLine();
	}
	
	/**
	 * Writer copy of the binding; its operation name and soapAction value must match the buffer
	 * version.
	 */
	private void writeBindingSection (BufferedWriter bw, String procedureName) throws IOException
	{
		bw.write("\t<wsdl:binding name=\"ApiaWSSoapBinding\" type=\"impl:ApiaWSInterface\">");
		bw.newLine();
		bw.write("\t\t<wsdlsoap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>");
		bw.newLine();
		bw.write("\t\t<wsdl:operation name=\""	 + procedureName + "\">");
		bw.newLine();
		bw.write("\t\t\t<wsdlsoap:operation soapAction=\"apiaAction\"/>");
		bw.newLine();
		bw.write("\t\t\t<wsdl:input>");
		bw.newLine();
		bw.write("\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		bw.newLine();
		bw.write("\t\t\t</wsdl:input>");
		bw.newLine();
		bw.write("\t\t\t<wsdl:output>");
		bw.newLine();
		bw.write("\t\t\t\t<wsdlsoap:body use=\"literal\"/>");
		bw.newLine();
		bw.write("\t\t\t</wsdl:output>");
		bw.newLine();
		bw.write("\t\t</wsdl:operation>");
		bw.newLine();
		bw.write("\t</wsdl:binding>");
		bw.newLine();
	}
	
	/**
	 * Writer copy of the port type; its message names must equal those written by
	 * writeMessagesSection.
	 */
	private void writePortTypeSection (BufferedWriter bw, String procedureName) throws IOException
	{
		bw.write("\t<wsdl:portType name=\"ApiaWSInterface\">");
		bw.newLine();
		bw.write("\t\t<wsdl:operation name=\"" + procedureName + "\" parameterOrder=\"" + procedureName + "Input\">");
		bw.newLine();
		bw.write("\t\t\t<wsdl:input name=\"" + procedureName + "Request\" message=\"impl:" + procedureName + "Request\"/>");
		bw.newLine();
		bw.write("\t\t\t<wsdl:output name=\"" + procedureName + "Response\" message=\"impl:" + procedureName + "Response\"/>");
		bw.newLine();
		bw.write("\t\t</wsdl:operation>");
		bw.newLine();
		bw.write("\t</wsdl:portType>");
		bw.newLine();
	}
}
