package com.talvalor.busClass;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.custom.UserWorwResumeRowVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Obtiene el total de tareas acumuladas, a partir de los siguiente campos parametrizables:
 * <code>acquired</code> : si es "true" suma las tareas tomadas. <br>
 * <code>free</code> : si es "true" suma las tareas libres. <br>
 * <code>userId</code> : id del usuario para devolver el total. <br>
 * <code>envId</code> : entorno donde devolver el total. <br>
 * El total se devuelve en el parametro <code>value</code>.
 */
public class GetUserTaskAmount extends ApiaAbstractClass {

	/**
	 * Defaults to the current user and environment, which the parameters can override. Both flags
	 * start false, so with neither acquired nor free set the result is 0.
	 */
	protected void executeClass() throws BusClassException {
        double value = 0;
        boolean usoAcquired = false;
        boolean usoFree = false;
        String userId = getUserData().getUserId();
        Integer idEnv = getCurrentEnvironmentId();
        // Only the exact lowercase "true" turns a flag on. "TRUE" or "1" leave it off.
        if (getParameter("acquired") != null && getParameter("acquired").getValue() != null) {
            usoAcquired = "true".equals((String) getParameter("acquired").getValue());
        }
        if (getParameter("free") != null &&  getParameter("free").getValue() != null) {
            usoFree = "true".equals((String) getParameter("free").getValue());
        }
        if (getParameter("userId") != null && getParameter("userId").getValue() != null) {
            userId = (String) getParameter("userId").getValue();
        }
        if (getParameter("envId") != null && getParameter("envId").getValue() != null) {
            // A non-numeric envId throws NumberFormatException before the try, so value is never
            // written.
            idEnv = Integer.valueOf((String) getParameter("envId").getValue());
        }
        try {
            Collection acquired = new ArrayList();
            Collection free = new ArrayList();
            if (usoAcquired) {
                acquired = TasksListService.getInstance().getUserResumeAcquired(getApiaConn(), idEnv, userId);
                if (CollectionUtil.notEmpty(acquired)) {
                    for (UserWorwResumeRowVo resume : (Collection<UserWorwResumeRowVo>)acquired) {
                        value += resume.getCount();
                    }
                }
            }
            if (usoFree) {
                free = TasksListService.getInstance().getUserResumeReady(getApiaConn(), idEnv, userId);
                if (CollectionUtil.notEmpty(free)) {
                    for (UserWorwResumeRowVo resume : (Collection<UserWorwResumeRowVo>)free) {
                        value += resume.getCount();
                    }
                }
            }
        } catch (DogmaException e) {
        	// No hacemos nada, se devuelve el valor acumulado
        } finally {
			// Always written, even after a DogmaException, so a partial sum is kept. If acquired
			// counts 3 and 2 load and then the free lookup fails, value is 5.
			getParameter("value").setValue(value);
        }
	}
	
}
