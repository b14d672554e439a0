/*
 * Exercises ExportXPDL.generateXPDLFile on a process definition built in memory. The stored
 * package XML supplies the package and process identity and an existing transition, the element
 * list supplies the nodes and their design positions, and the dependency list supplies the
 * transitions. Each test writes into a JUnit temporary folder and parses the file back with the
 * standard XPDL 2.1 XMLBeans types. The first test checks validity, activities, transitions, a
 * condition and connector points; the second checks that a node's width and height are carried
 * over.
 */
package com.talvalor.xpdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wfmc.x2008.xpdl21.ActivityDocument;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.PackageDocument;
import org.wfmc.x2008.xpdl21.ProcessType;
import org.wfmc.x2008.xpdl21.TransitionDocument;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ProDefinitionVo;

/**
 * The standard XPDL 2.1 export: a stored definition with a start event, a task and an end event
 * is written to a file, and that file parses back into a valid package with the same process,
 * activities and transitions.
 */
class ExportXPDLTest {

	/**
	 * The stored definition is in the product's own XPDL namespace. The tests expect its package
	 * Id PKG1, process Id 10 and transition Id T1 from 1 to 2 to reappear in the standard output.
	 */
	private static final String STORED = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" Id=\"PKG1\" Name=\"Alta\">"
			+ "<WorkflowProcesses><WorkflowProcess Id=\"10\" Name=\"Alta\">"
			+ "<Activities><Activity Id=\"2\" Name=\"Revisar\"/></Activities>"
			+ "<Transitions><Transition Id=\"T1\" From=\"1\" To=\"2\"/></Transitions>"
			+ "</WorkflowProcess></WorkflowProcesses></Package>";

	@Test
	void writesStandardPackageThatParsesBackAndValidates(@TempDir Path dir) throws Exception {
		ProDefinitionVo vo = new ProDefinitionVo();
		vo.setProId(10);
		vo.setProVerId(1);
		vo.setProName("Alta");
		vo.setProDefinitionXml(STORED);
		vo.setProDefinitionXmlFull(STORED);
		List<ProElementVo> elements = new ArrayList<ProElementVo>();
		// Element 1 is the start event, element 2 is a task through its task id and name, and
		// element 3 is the end event. Each carries its position as x and y attributes in its
		// design XML.
		elements.add(element(1, "<n x=\"100\" y=\"50\"/>"));
		elements.get(0).setProEleStart(1);
		elements.add(element(2, "<n x=\"200\" y=\"50\"/>"));
		elements.get(1).setTskId(5);
		elements.get(1).setTskName("Revisar");
		elements.add(element(3, "<n x=\"300\" y=\"50\"/>"));
		elements.get(2).setProEleEnd(1);
		vo.setElements(elements);
		List<ProEleDependencyVo> deps = new ArrayList<ProEleDependencyVo>();
		// The first dependency matches the stored transition T1. The second, from 2 to 3, carries
		// a condition that must come out as that transition's expression.
		deps.add(dependency(1, 2, null));
		deps.add(dependency(2, 3, "ok == true"));
		vo.setEleDependencies(deps);

		// The export reads only the user id; the user's language lookup stays off the database.
		boolean loaded = Parameters.PARAMETERS_LOADED_CORRECTLY;
		// The flag is off only while UserData is built and is restored in finally, so later tests
		// see its real value.
		Parameters.PARAMETERS_LOADED_CORRECTLY = false;
		UserData user;
		try {
			user = new UserData();
		} finally {
			Parameters.PARAMETERS_LOADED_CORRECTLY = loaded;
		}
		File out = dir.resolve("alta.xpdl").toFile();
		new ExportXPDL().generateXPDLFile(null, out.getPath(), vo, user, true);

		PackageDocument doc = PackageDocument.Factory.parse(out);
		// The file's text is the failure message, so a schema error can be read from the output
		// directly.
		assertTrue(doc.validate(), Files.readString(out.toPath()));
		assertEquals("PKG1", doc.getPackage().getId());
		ProcessType[] processes = doc.getPackage().getWorkflowProcesses().getWorkflowProcessArray();
		assertEquals(1, processes.length);
		assertEquals("10", processes[0].getId());
		ActivityDocument.Activity[] acts = processes[0].getActivities().getActivityArray();
		assertEquals(3, acts.length);
		// Activities come out in element order, and the start and end events are named START and
		// END.
		assertEquals("START", acts[0].getName());
		assertTrue(acts[0].getEvent().isSetStartEvent());
		assertEquals("Revisar", acts[1].getName());
		assertTrue(acts[1].getImplementation().isSetTask());
		assertEquals("END", acts[2].getName());
		assertTrue(acts[2].getEvent().isSetEndEvent());
		TransitionDocument.Transition[] trans = processes[0].getTransitions().getTransitionArray();
		assertEquals(2, trans.length);
		assertEquals("T1", trans[0].getId());
		assertEquals("1", trans[0].getFrom());
		assertEquals("2", trans[0].getTo());
		assertEquals("3", trans[1].getTo());
		assertEquals("ok == true", trans[1].getCondition().getExpression().newCursor().getTextValue());
		// A connector runs from the source node's position to the target node's position.
		CoordinatesDocument.Coordinates[] points = trans[1].getConnectorGraphicsInfos().getConnectorGraphicsInfo().getCoordinatesArray();
		assertEquals(2, points.length);
		// x 200 is element 2's design position and x 300 is element 3's, which are the two ends of
		// the connector from 2 to 3.
		assertEquals(200.0, points[0].getXCoordinate());
		assertEquals(300.0, points[1].getXCoordinate());
	}

	@Test
	void writesTheWidthAndHeightOfANode(@TempDir Path dir) throws Exception {
		ProDefinitionVo vo = new ProDefinitionVo();
		vo.setProId(10);
		vo.setProVerId(1);
		vo.setProName("Alta");
		vo.setProDefinitionXml(STORED);
		vo.setProDefinitionXmlFull(STORED);
		List<ProElementVo> elements = new ArrayList<ProElementVo>();
		elements.add(element(1, "<n x=\"100\" y=\"50\"/>"));
		elements.get(0).setProEleStart(1);
		// Only the task declares a size, so its width 90 and height 60 must appear in the first
		// NodeGraphicsInfo of the second activity.
		elements.add(element(2, "<n x=\"200\" y=\"50\" width=\"90\" height=\"60\"/>"));
		elements.get(1).setTskId(5);
		elements.get(1).setTskName("Revisar");
		vo.setElements(elements);
		List<ProEleDependencyVo> deps = new ArrayList<ProEleDependencyVo>();
		deps.add(dependency(1, 2, null));
		vo.setEleDependencies(deps);
		boolean loaded = Parameters.PARAMETERS_LOADED_CORRECTLY;
		Parameters.PARAMETERS_LOADED_CORRECTLY = false;
		UserData user;
		try {
			user = new UserData();
		} finally {
			Parameters.PARAMETERS_LOADED_CORRECTLY = loaded;
		}
		File out = dir.resolve("alta.xpdl").toFile();
		new ExportXPDL().generateXPDLFile(null, out.getPath(), vo, user, true);

		ActivityDocument.Activity task = PackageDocument.Factory.parse(out).getPackage().getWorkflowProcesses()
				.getWorkflowProcessArray(0).getActivities().getActivityArray(1);
		assertEquals(90.0, task.getNodeGraphicsInfos().getNodeGraphicsInfoArray(0).getWidth());
		assertEquals(60.0, task.getNodeGraphicsInfos().getNodeGraphicsInfoArray(0).getHeight());
	}

	/**
	 * Builds an element with an id and a design fragment; the caller sets the start, end and task
	 * fields.
	 */
	private static ProElementVo element(int id, String designXml) {
		ProElementVo e = new ProElementVo();
		e.setProEleId(id);
		e.setProEleDesignXml(designXml);
		return e;
	}

	/**
	 * Builds a dependency from one element id to another; cond may be null, as in the 1 to 2 link.
	 */
	private static ProEleDependencyVo dependency(int from, int to, String cond) {
		ProEleDependencyVo d = new ProEleDependencyVo();
		d.setProEleIdFrom(from);
		d.setProEleIdTo(to);
		d.setProEleDepEvalCond(cond);
		return d;
	}
}
