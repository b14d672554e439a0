package biz.lanrevik.apia.web.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talvalor.busClass.QueryAbstractClass;

/** The business class that EventBusinessClassTest binds to a query's events: notes the event that fired it. */
public class QueryMark extends QueryAbstractClass {

	static final List<Integer> FIRED = Collections.synchronizedList(new ArrayList<Integer>());

	@Override
	protected void executeClass() {
		FIRED.add(getFiringEvent());
	}
}
