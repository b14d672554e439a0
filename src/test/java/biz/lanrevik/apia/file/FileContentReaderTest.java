/*
 * Tests that FileContentReader picks a text extractor from a file's extension: spreadsheet, HTML,
 * presentation and plain text files are written into a JUnit temporary directory, then the
 * extracted string is compared. The presentations are built by hand as a single raw record inside
 * a POI file system, so no slide library is needed to create them.
 */
package biz.lanrevik.apia.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileContentReaderTest {

	@TempDir
	Path dir;

	@Test
	void theTextOfAnUploadedDocumentIsExtractedByItsExtension() throws Exception {
		File xls = dir.resolve("invoice.xls").toFile();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Invoice");
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue("Total");
		row.createCell(1).setCellValue(42);
		try (OutputStream out = new FileOutputStream(xls)) {
			wb.write(out);
		}
		File html = dir.resolve("page.html").toFile();
		Files.writeString(html.toPath(), "<html><body><h1>Order </h1><p>shipped <b>today</b></p></body></html>");
		File unknown = dir.resolve("data.bin").toFile();
		Files.writeString(unknown.toPath(), "secret");

		// The numeric cell 42 comes back as 42.0, and each cell is followed by a space, hence the
		// trailing one.
		assertEquals("Total 42.0 ", FileContentReader.extractText(xls.getPath(), null));
		assertEquals("Order shipped today", FileContentReader.extractText(html.getPath(), null));
		// With a limit of 8, "Order shipped today" is cut to "Order sh" and "..." is appended.
		assertEquals("Order sh...", FileContentReader.extractText(html.getPath(), 8, null));
		// An extension with no extractor yields an empty string rather than the file's bytes.
		assertEquals("", FileContentReader.extractText(unknown.getPath(), null));
	}

	@Test
	void twoPresentationsAreExtractedEachWithItsOwnText() throws Exception {
		File first = presentation("budget.ppt", "Budget");
		File second = presentation("agenda.ppt", "Agenda");

		// Each presentation yields only its own text, preceded by a space.
		assertEquals(" Budget", FileContentReader.extractText(first.getPath(), null));
		assertEquals(" Agenda", FileContentReader.extractText(second.getPath(), null));
	}

	@Test
	void normalizedTextKeepsNewlineOnlyLineBreaks() throws Exception {
		File txt = dir.resolve("notes.txt").toFile();
		Files.writeString(txt.toPath(), "first\nsecond");

		// A bare newline becomes a br tag.
		assertEquals("first<br>second", FileContentReader.extractNormalizedText(txt.getPath(), null));
	}

	/** A presentation whose document stream holds one text record (type 4008). */
	private File presentation(String name, String text) throws Exception {
		byte[] chars = text.getBytes(StandardCharsets.US_ASCII);
		// Eight header bytes, then the text; the last 20 bytes stay zero.
		ByteBuffer record = ByteBuffer.allocate(8 + chars.length + 20).order(ByteOrder.LITTLE_ENDIAN);
		// Header: a zero short, the record type 4008, then the text length as a little-endian int.
		record.putShort((short) 0).putShort((short) 4008).putInt(chars.length).put(chars);
		File f = dir.resolve(name).toFile();
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(f)) {
			fs.createDocument(new ByteArrayInputStream(record.array()), "PowerPoint Document");
			fs.writeFilesystem(out);
		}
		return f;
	}
}
