/*
 * Builds a three-element process definition in memory (start 1, task 2 in pool 1, end 3, linked 1
 * to 2 to 3) and drives DebuggerBean with requests built by ActionCall. initDebugger takes the
 * definition and must enable the start button. executeAction then reads the request's xml
 * parameter twice: first a start with a breakpoint on element 2, then a resume with that
 * breakpoint cleared. Each step's outcome is read from getXmlResult after the call.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ProDefinitionVo;

import biz.lanrevik.apia.web.bean.simulation.DebuggerBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The designer's step debugger (BPMNProcessBean.initDebugger and executeAction hand the designed
 * definition and the page's XML to DebuggerBean): a process start, task, end with a breakpoint on
 * the task stops there on start, and resume runs it to its end. Skipped when the database of
 * scripts/db.sh is not reachable (the engine reads the condition attributes through AttributeDAO).
 */
class ProcessDebuggerTest {

	/**
	 * Namespace of the debugger root element, which both request documents carry.
	 */
	private static final String NS = " xmlns=\"http://www.talvalor.com/simulation/debugger/xml\"";

	@Test
	void breakpointOnTheTaskStopsTheRunAndResumeEndsIt() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Fails rather than skips when the parameters did not load, since the database check has
		// already passed.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		ActionCall call = new ActionCall();

		DebuggerBean debugger = new DebuggerBean();
		assertTrue(debugger.initDebugger(new HttpServletRequestResponse(call.request("/apia.design.BPMNProcessAction"), call.response()), designed()));
		assertTrue(debugger.getXmlResult().contains("button id=\"start\" enabled=\"true\""), debugger.getXmlResult());

		// breakpointactive on element 2 makes the run stop at the task; element 2 is the only
		// element listed.
		String start = "<debugger" + NS + " action=\"start\"><elements><element id=\"2\" breakpointactive=\"true\" breakpointcomplete=\"false\"/></elements></debugger>";
		assertTrue(debugger.executeAction(new HttpServletRequestResponse(call.request("/apia.design.BPMNProcessAction", "xml", start), call.response())));
		String stopped = debugger.getXmlResult();
		// A stopped run shows a thread entry and the task name set in designed().
		assertTrue(stopped.contains(":thread id=") && stopped.contains("name=\"Review\""), stopped);

		String resume = "<debugger" + NS + " action=\"resume\"><elements><element id=\"2\" breakpointactive=\"false\" breakpointcomplete=\"false\"/></elements></debugger>";
		assertTrue(debugger.executeAction(new HttpServletRequestResponse(call.request("/apia.design.BPMNProcessAction", "xml", resume), call.response())));
		String ended = debugger.getXmlResult();
		// After resume no thread remains, and elements 2 and 3 each report one completion and
		// state C.
		assertFalse(ended.contains(":thread id="), ended);
		assertTrue(ended.contains("id=\"2\" ready=\"0\" completed=\"1\" skipped=\"0\" state=\"C\""), ended);
		assertTrue(ended.contains("id=\"3\" ready=\"0\" completed=\"1\" skipped=\"0\" state=\"C\""), ended);
	}

	/** A designed process: start event 1, task 2 of pool 1, end event 3. */
	private static ProDefinitionVo designed() {
		// These ids are set only in memory; no process 10 is seeded.
		ProDefinitionVo vo = new ProDefinitionVo();
		vo.setEnvId(1);
		vo.setProId(10);
		vo.setProVerId(1);
		vo.setProName("ALTA");
		List<ProElementVo> elements = new ArrayList<ProElementVo>();
		elements.add(element(1));
		// The list index is one less than the element id: index 0 is start 1, index 1 is task 2,
		// and index 2 is end 3.
		elements.get(0).setProEleStart(1);
		elements.add(element(2));
		elements.get(1).setTskId(5);
		elements.get(1).setTskName("Review");
		elements.add(element(3));
		elements.get(2).setProEleEnd(1);
		vo.setElements(elements);
		List<ProElePoolVo> pools = new ArrayList<ProElePoolVo>();
		ProElePoolVo pool = new ProElePoolVo();
		pool.setProEleId(2);
		pool.setPoolId(1);
		pool.setPoolName("ADMIN");
		pools.add(pool);
		vo.setElePools(pools);
		List<ProEleDependencyVo> deps = new ArrayList<ProEleDependencyVo>();
		deps.add(dependency(1, 2));
		deps.add(dependency(2, 3));
		vo.setEleDependencies(deps);
		return vo;
	}

	private static ProElementVo element(int id) {
		ProElementVo e = new ProElementVo();
		e.setProEleId(id);
		return e;
	}

	private static ProEleDependencyVo dependency(int from, int to) {
		ProEleDependencyVo d = new ProEleDependencyVo();
		d.setProEleIdFrom(from);
		d.setProEleIdTo(to);
		return d;
	}
}
