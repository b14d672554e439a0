/*
 * Builds a WebService call with four input parameters declared by name and type only, then
 * supplies the actual values positionally through execute(Object[]). Failures inside the call come
 * back as an "Error: " string; anything thrown is printed to standard output and null is returned.
 */
package com.talvalor.automatic.ws;

import biz.lanrevik.sdk.util.StringUtil;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.rpc.ParameterMode;

public class TestWsHelper {

	public String Test(){
		String result = null;
		WebService ws = new WebService("http://localhost:8070/service.asmx", "http://ws.example/", "HelloWorldFull");

		ws.setParameter("nombre",WsParameter.xmlTypes.XSD_STRING,ParameterMode.IN);
		ws.setParameter("edad",WsParameter.xmlTypes.XSD_INT,ParameterMode.IN);
		ws.setParameter("deudas",WsParameter.xmlTypes.XSD_DOUBLE,ParameterMode.IN);
		ws.setParameter("vencimiento",WsParameter.xmlTypes.XSD_DATETIME,ParameterMode.IN);

		ws.setReturnType(WebService.XMLReturnTypes.XSD_STRING);
		try{


			Date fecha = new GregorianCalendar(2006,11,22).getTime();
			// Values must follow the declaration order above: string, int, double, dateTime.
			result = (String)ws.execute(new Object[]{"pedro",new Integer(23),new Double(23.5),fecha});
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			System.out.println(StringUtil.toString(e));
		}
		return result;


	}

}
