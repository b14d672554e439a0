/*
 * Checks that the download URL built from environment 1 and document 1076 equals a fixed string,
 * and that reading the document id back from that string gives 1076.
 */
package jUnit.tests;

import com.talvalor.vo.DocumentVo;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class DocumentVoTest {
	
	final Integer ENV_ID_1 = 1;
	final Integer DOC_ID_1 = 1076;
	final String URL_1 = "http://localhost:8888/Apia/shortUrl/doc/1/tSlqFahVu4S6M0vW95ccww==";

	@Test
	void getURLForDownloadTest1() {
		Assertions.assertEquals(URL_1, DocumentVo.getURLForDownload(ENV_ID_1, DOC_ID_1));
	}
	
	@Test
	void getDocIdByURLForDownloadTest1() {
		Assertions.assertEquals(DOC_ID_1, DocumentVo.getDocIdByURLForDownload(URL_1));
	}
	
}
