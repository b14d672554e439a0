package com.talvalor.document;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.vo.DbDocumentVo;

/**
 * prmtDocType 2: documents and their versions are stored in the database (db_document). Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class DBDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentInTheDatabase(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertNotNull(StoredDocument.storeVersionAndRead("2", dir));
	}

	/**
	 * With prmtDocEncriptionActive: one text stored twice with one key gives two cipher texts, each read
	 * back; a document stored encrypted before (single DES in counter mode, the key padded to 8 bytes,
	 * a fixed iv) still reads.
	 */
	@Test
	void encryptsEachDocumentApartAndStillReadsTheOldOnes() throws Exception {
		DbDocumentVo first = new DbDocumentVo(), second = new DbDocumentVo();
		first.setDocData("first version of the order.".getBytes(UTF_8));
		second.setDocData("first version of the order.".getBytes(UTF_8));
		DBDocumentManager.encriptText(first, "secret");
		DBDocumentManager.encriptText(second, "secret");
		assertFalse(Arrays.equals(first.getDocData(), second.getDocData()));
		assertEquals("first version of the order.", new String(DBDocumentManager.decriptText(first.getDocData(), first.getDocDataLength(), "secret"), UTF_8));
		assertEquals("first version of the order.", new String(DBDocumentManager.decriptText(second.getDocData(), second.getDocDataLength(), "secret"), UTF_8));

		Cipher des = Cipher.getInstance("DES/CTR/NoPadding", new BouncyCastleProvider());
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("secret00".getBytes(UTF_8), "DES"), new IvParameterSpec(new byte[] { 0x00, 0x01, 0x02, 0x03, 0x00, 0x00, 0x00, 0x01 }));
		byte[] stored = des.doFinal("second version of the order".getBytes(UTF_8));
		assertEquals("second version of the order", new String(DBDocumentManager.decriptText(stored, stored.length, "secret"), UTF_8));
	}
}
