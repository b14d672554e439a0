package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.tortezo.core.CoreFacade;

/**
 * The BPMN screen's process documentation (genDoc calls CoreFacade's generateProcessDocumentation):
 * the page it writes is HTML with unclosed hr, br and img, which XMLWorker takes once JTidy has made
 * it XHTML. Runs on the designed process of RunTimeProcessFlowTest; skipped without PostgreSQL.
 */
class ProcessDocumentationPdfTest {

	@Test
	void theProcessIsDocumentedAsPdf() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		ActionCall call = new ActionCall();
		for (String sql : RunTimeProcessFlowTest.CLEAN) update(sql);
		try {
			for (String sql : RunTimeProcessFlowTest.SEED) update(sql);
			// the documentation reads the forms of the process's entity (it takes the process to have one)
			update("INSERT INTO bus_ent_process (env_id, pro_id, bus_ent_id, pro_ver_id) VALUES (1, 9921, 9921, 1)");
			String pdf = CoreFacade.getInstance().generateProcessDocumentation(1, 9921, call.userData, "localhost", "1", "DOCTEST", 100, 100);
			try (PDDocument doc = PDDocument.load(new File(pdf))) {
				String text = new PDFTextStripper().getText(doc);
				assertTrue(text.contains("FLOW_TEST_TSK_A") || text.contains("Flow task A"), text);
			}
			new File(pdf).delete();
		} finally {
			update("DELETE FROM bus_ent_process WHERE pro_id = 9921");
			for (String sql : RunTimeProcessFlowTest.CLEAN) update(sql);
		}
	}
}
