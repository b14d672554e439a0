/*
 * Pulls text out of legacy PowerPoint files by streaming the OLE container with POI's event reader
 * and scanning the "PowerPoint Document" stream for text records. getContent registers a fresh
 * listener, whose processPOIFSReaderEvent appends the bytes of each text record, each preceded by
 * a space, to that listener's buffer. getContent then turns that buffer into a String.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.poifs.eventfilesystem.POIFSReader;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderListener;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.util.LittleEndian;

public final class PptExtractor implements FileContentExtractor, POIFSReaderListener {
	
	public static final String FILE_EXTENSION1 = ".ppt";
	public static final String FILE_EXTENSION2 = ".pps";
		
	private ByteArrayOutputStream textBuffer;
		
	private PptExtractor() {
		textBuffer = new ByteArrayOutputStream();
	}

	public static PptExtractor getInstance() {
		return new PptExtractor();
	}

	public String getContent(File f) throws FileContentException {
		String text = "";
		try {
			POIFSReader poiReader = new POIFSReader();
			// A fresh listener per call gives each file its own buffer, so repeated calls on the
			// same extractor never mix text.
			PptExtractor listener = new PptExtractor();
			poiReader.registerListener(listener);
			poiReader.read(new FileInputStream(f));
			// ByteArrayOutputStream.toString decodes the raw record bytes with the platform
			// default charset.
			text = listener.textBuffer.toString();
		} catch (FileNotFoundException e) {
			throw new FileContentException(e);
		} catch (IOException e) {
			throw new FileContentException(e);
		}
		return text;
	}

	public void processPOIFSReaderEvent(POIFSReaderEvent event) {
		byte[] b;
		try {
			String hdrPPT = "PowerPoint Document";
	
			// All other streams in the container are skipped.
			if (!event.getName().equalsIgnoreCase(hdrPPT)) {
				return;
			}
	
			DocumentInputStream dis = event.getStream();
			b = new byte[dis.available()];
			dis.read(b, 0, dis.available());
	
			// scan the record headers; type 4008 records hold text
			for (int i = 0; i < b.length - 20; i++) {
				// At offset i, bytes i+2 to i+3 are read as the record type and bytes i+4 to i+7
				// as its length, both little-endian; the scan stops 20 bytes short of the end.
				long type = LittleEndian.getUShort(b, i + 2);
				long size = LittleEndian.getUInt(b, i + 4);
				if (type == 4008) {
					// Writes 32, the code for a space, so consecutive text records stay separated.
					textBuffer.write(32);
					// If the size runs past the end of b, write throws IndexOutOfBoundsException,
					// which the handlers below swallow: scanning of this stream stops and text
					// already written is kept.
					textBuffer.write(b, i + 4 + 4, (int) size);
					// Skips the 8-byte header and the record body; the -1 offsets the loop's i++.
					// For example, i=10 and size=5 copies bytes 18 to 22, and scanning resumes at
					// 23.
					i = i + 4 + 4 + (int) size - 1;
				}
			}
		} catch (IOException ioe) {
			//eats any exception
		} catch (NullPointerException npe) {
			//eats any exception
		} catch (IndexOutOfBoundsException ioob) {
			//eats any exception
		}
	}

}
