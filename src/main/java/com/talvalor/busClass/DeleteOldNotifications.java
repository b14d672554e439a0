/*
 * Deletes the notifications of the NotifiedBy type up to a cutoff derived from FromDays, deleting
 * only after a retrieval returns at least one notification.
 */
package com.talvalor.busClass;

import com.talvalor.DogmaException;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.business.execution.NotificationService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@BusClass(name = "NoName")
public class DeleteOldNotifications extends ApiaAbstractClass {


	@BusClassParameter(name = "FromDays", inOut = BusClassParameter.IOType.IN )
	Integer cantDaysAgo;
	
	@BusClassParameter(name = "NotifiedBy", inOut = BusClassParameter.IOType.IN )
	String objType;
	
	@Override
	protected void executeClass() throws BusClassException {
		
		try {
			Date fechaInicioOutlook = null;
			// The cutoff is 23:59:59 on the day FromDays days back, so FromDays 2 on the 10th
			// gives the 8th; a null or negative value leaves the cutoff null.
			if (cantDaysAgo!=null && cantDaysAgo.intValue()>=0) {
				Calendar paramDate = Calendar.getInstance();
				paramDate.setTime(new Date());
				paramDate.add(Calendar.DAY_OF_YEAR, -cantDaysAgo);
				paramDate.set(paramDate.get(Calendar.YEAR), paramDate.get(Calendar.MONTH), paramDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
				fechaInicioOutlook = paramDate.getTime();
			}	
			HashMap notificaciones = NotificationService.getInstance().retrieveNotifications(objType, fechaInicioOutlook);
			if (notificaciones != null && notificaciones.size() > 0) {
				NotificationService.getInstance().deleteNotifications(objType, fechaInicioOutlook, notificaciones);
			}
		}catch(DogmaException e) {
			e.printStackTrace();
		}
	}

}
