package biz.lanrevik.apia.web.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

/**
 * The business class that EventBusinessClassTest binds to events: notes the event that fired it
 * and, on a process's creation (event 12), sets the instance's priority.
 */
public class EventMark extends ApiaAbstractClass {

	static final List<Integer> FIRED = Collections.synchronizedList(new ArrayList<Integer>());

	@Override
	protected void executeClass() throws BusClassException {
		FIRED.add(getFiringEvent());
		if (getFiringEvent() == 12) {
			getCurrentProcess().setPriority(3);
		}
	}
}
