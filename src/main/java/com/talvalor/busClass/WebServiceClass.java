package com.talvalor.busClass;

import com.talvalor.automatic.ws.WebService;
import com.talvalor.busClass.object.Parameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.encoding.XMLType;

public class WebServiceClass extends DogmaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		try {
			String uri = busClaVo.getBusClaUrl();
			String method = busClaVo.getBusClaView();
			String targetNameSpace = busClaVo.getBusClaExecutable();

			WebService service = new WebService(uri, method, targetNameSpace);
			Calendar cal;

			String returnType = "";
			Parameter outParam = null;
			ArrayList arrayParam = new ArrayList();

			// Parameters are registered and their values collected in index order, which gives the
			// argument order.
			for (int i = 0; i < getParameterCount(); i++) {
				Parameter param = getParameter(i);

				// String
				if (param.getType().equals("S") && param.isInput()) {
					service.setParameter(param.getName(), XMLType.XSD_STRING, ParameterMode.IN);
					arrayParam.add(param.getValue());
				}

				// Date
				if (param.getType().equals("D") && param.isInput()) {
					service.setParameter(param.getName(), XMLType.XSD_DATETIME, ParameterMode.IN);
					arrayParam.add(param.getValue());
				}

				// Double
				if (param.getType().equals("N") && param.isInput()) {
					service.setParameter(param.getName(), XMLType.XSD_DOUBLE, ParameterMode.IN);
					arrayParam.add(param.getValue());
				}

				// Integer
				if (param.getType().equals("I") && param.isInput()) {
					service.setParameter(param.getName(), XMLType.XSD_INT, ParameterMode.IN);
					// Integer inputs are parsed as doubles and truncated, so "3.7" is sent as 3.
					arrayParam.add(Integer.valueOf((int) Double.valueOf(param.getValueAsString()).doubleValue()));
				}

				// Return String
				if (param.getType().equals("S") && param.isOutput()) {
					service.setReturnType(XMLType.XSD_STRING);
					returnType = "String";
					// If more than one output parameter exists, the last one in index order
					// decides the return type and receives the result.
					outParam = param;
				}

				// Return Date
				if (param.getType().equals("D") && param.isOutput()) {
					service.setReturnType(XMLType.XSD_DATETIME);
					returnType = "Date";
					outParam = param;
				}

				// Return Double
				if (param.getType().equals("N") && param.isOutput()) {
					service.setReturnType(XMLType.XSD_DOUBLE);
					returnType = "Double";
					outParam = param;
				}

				// Return Integer
				if (param.getType().equals("I") && param.isOutput()) {
					service.setReturnType(XMLType.XSD_INT);
					returnType = "Integer";
					outParam = param;
				}

			}

			// If there is no output parameter, returnType stays "" and the service result is not
			// stored.
			Object[] args = new Object[arrayParam.size()];
			for (int i = 0; i < arrayParam.size(); i++) {
				args[i] = arrayParam.get(i);
			}

			Object result = service.execute(args);

			if (returnType.equals("String")) {
				outParam.setValue(((String) result));

			}

			else if (returnType.equals("Date")) {
				int year;
				int month;
				int day;

				int hour;
				int min;
				int sec;

				// The text is read by fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12,
				// minute 14-15 and second 17-18; month is reduced by one because Calendar months
				// start at zero.
				String date = (String) result;

				year = Integer.valueOf(date.substring(0, 4)).intValue();
				month = Integer.valueOf(date.substring(5, 7)).intValue();
				day = Integer.valueOf(date.substring(8, 10)).intValue();
				
				hour = Integer.valueOf(date.substring(11, 13)).intValue();
				min = Integer.valueOf(date.substring(14, 16)).intValue();
				sec = Integer.valueOf(date.substring(17, 19)).intValue();

				cal = new GregorianCalendar(year, month - 1, day, hour, min, sec);

				outParam.setValue(cal.getTime());
			}

			else if (returnType.equals("Double")) {
				// Numeric results are expected as strings and parsed; text that does not parse
				// throws and is wrapped below.
				outParam.setValue(Double.valueOf((String) result));
			}

			else if (returnType.equals("Integer")) {
				outParam.setValue(Integer.valueOf((String) result));
			}

		} catch (Exception ex) {
			throw new BusClassException(ex);
		}
	}

}
