/*
 * Keeps document contents as database rows through the DAO singletons: each upload or clone adds a
 * content row plus a version row pointing at it, and downloads write the stored bytes back to a
 * temporary file. When encryption is on, encriptText replaces the content with a random 16-byte iv
 * followed by AES/CTR cipher text and records the cipher text length. The download methods pass
 * that pair to decriptText, which picks the layout from the two lengths and derives its key
 * through toAesKey or toDesKey. Every method shares the connection given to the constructor and
 * none of them closes it.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.DbDocumentDAO;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.DbDocumentVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.st.util.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DBDocumentManager extends AbstractDocumentManager {

	/**
	 * Keeps the caller's connection in the inherited conn field. The caller still owns it and must
	 * close it, as main does in its finally block.
	 */
	public DBDocumentManager(DBConnection conn) {
		this.conn = conn;
	}

	/**
	 * Reads the whole temp file into memory, taking the WebDAV path when one is set. It then
	 * inserts a content row and a version row dated now and credited to the user, and returns "-"
	 * because no storage path exists for database content.
	 */
	public String uploadDocument(DocumentVo doc, BasicVo oldDoc, UserData userData)
			throws DogmaException {
		
		try {
			File uploadedFile;
			if (doc.getWebDavTmpFilePath() != null) {
				uploadedFile = new File(doc.getWebDavTmpFilePath());
			} else {
				uploadedFile = new File(doc.getTmpFilePath());
			}
			// The buffer is sized from the file length cast to int, so the entire document is held
			// in memory before it is stored.
			byte[] docData = new byte[(int) uploadedFile.length()];
			
			FileInputStream in = new FileInputStream(uploadedFile);
			in.read(docData);
			in.close();
			
			String docEnc = null;
			DbDocEncriptionVo dbDocEncriptionVo = null;
			// Content is encrypted only when the global switch is on and the configured password
			// decrypts to a non-empty string. The newest encryption record for the environment
			// then supplies the encId stored with the row.
			if(Parameters.DOC_ENCRIPTION_ACTIVE){
				docEnc = CryptUtils.decript(Parameters.DOCUMENT_DB_PWD);
				if(docEnc!=null && !"".equals(docEnc)){
					dbDocEncriptionVo = DocumentService.getInstance().getLastDbDocEncryption(conn, doc.getEnvId());
				}
			}
			
			DbDocumentVo dbDocumentVo = new DbDocumentVo();
			dbDocumentVo.setEnvId(doc.getEnvId());
			dbDocumentVo.setDocId(doc.getDocId());
			dbDocumentVo.setDocData(docData);
			// Stays 0 for plain content, which downloads never decrypt because such a row has no
			// encId. encriptText overwrites it with the cipher text length.
			dbDocumentVo.setDocDataLength(0);
			if(docEnc!=null && !"".equals(docEnc)){
				dbDocumentVo.setEncId(dbDocEncriptionVo.getEncIdAuto());
				// For a 1000-byte file the row ends up holding 1016 bytes (the iv plus the cipher
				// text) and a recorded length of 1000.
				encriptText(dbDocumentVo,docEnc);
			}
			dbDocumentVo.setEntitySyncType(1);
			DbDocumentDAO.getInstance().synchronizeDB(conn,dbDocumentVo,userData.getUserId());
			
			DocVersionVo docVersionVo = new DocVersionVo();
			docVersionVo.setEnvId(doc.getEnvId());
			docVersionVo.setDocId(doc.getDocId());
			docVersionVo.setDocDate(new Date());
			docVersionVo.setDocPath(null);
			// The version row takes its content id from the vo after the content row is
			// synchronized, so that insert must come first.
			docVersionVo.setDbDocId(dbDocumentVo.getDbDocumentId());
			docVersionVo.setUsrLogin(userData.getUserId());
			docVersionVo.setEntitySyncType(1);
			DocVersionDAO.getInstance().synchronizeDB(conn,docVersionVo,userData.getUserId());
			
			return "-";
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public void removeDocument(DocumentVo doc, UserData userData)
			throws DogmaException {
		try {
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn,doc.getEnvId(),doc.getDocId());
			// A lock held by the same user does not block deletion; only a lock owned by someone
			// else stops it.
			if(docLockVo!=null && !docLockVo.getUsrLogin().equals(userData.getUserId())){
				throw new DocumentException(DocumentException.DOC_PER_CANT_DELETE_LOCK);
			}
						
			// Loaded before the locks and versions are removed. When there is no content row, the
			// lock and version cleanup still runs and only the row deletion is skipped.
			DbDocumentVo dbDocumentVo = DbDocumentDAO.getInstance().getDbDocumentVo(conn, doc.getEnvId(),doc.getDocId());
			
			DocLockDAO.getInstance().removeAllLocks(conn, doc.getEnvId(), doc.getDocId(), userData.getUserId());
			DocVersionDAO.getInstance().removeAllVersions(conn, doc.getEnvId(), doc.getDocId(), userData.getUserId());
			if(dbDocumentVo!=null){
				dbDocumentVo.setEntitySyncType(5);
				DbDocumentDAO.getInstance().synchronizeDB(conn,dbDocumentVo,userData.getUserId());
			}
			
		} catch (DAOException e) {
			// Wrapping the error in DocumentException also logs the DAO stack trace, because that
			// constructor writes it to the log.
			throw new DocumentException(e,DocumentException.FILE_MANAGER_GEN_ERROR);
		}
	}

	@Override
	public void downloadDocument(DocumentVo doc, UserData userData)
			throws DogmaException {
		try {
			DbDocumentVo tmpDoc = DbDocumentDAO.getInstance()
					.getDbDocumentVo(conn, doc.getEnvId(), doc.getDocId());
			
			// Thrown with the DOC_NOT_EXISTS message code when no content row matches the
			// environment and document ids.
			if(tmpDoc==null){
				throw new DogmaException(DocumentException.DOC_NOT_EXISTS);
			}
			
			byte []docData = tmpDoc.getDocData();
			if(docData !=null && docData.length == 0 ){
			}
			
			// Only rows carrying an encId are decrypted. The key string from that encryption
			// record is itself decrypted by CryptUtils before use.
			if(tmpDoc.getEncId()!=null){
				DbDocEncriptionVo dbDocEncriptionVo = DocumentService.getInstance().getDbDocEncryptionById(conn,doc.getEnvId(), tmpDoc.getEncId());
				docData = decriptText(tmpDoc.getDocData(),tmpDoc.getDocDataLength(),CryptUtils.decript(dbDocEncriptionVo.getKeyStr()));
			}
			// The temp name is the current time in milliseconds followed by the hash code of the
			// user id. A negative hash code adds a minus sign to the name.
			String fileName = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis()
			+ userData.getUserId().hashCode();
			String ext = "";
			// The extension is taken from the last dot, so "report.v2.pdf" gives ".pdf"; a name
			// without a dot leaves the file with no extension.
			if(doc.getDocName().lastIndexOf(".")!=-1){
				ext = doc.getDocName().substring(doc.getDocName().lastIndexOf("."));
				if(!fileName.endsWith(ext))					
					fileName += ext;				
			}
			
			File newFile = new File(fileName);
			// The path is handed back through doc, so the caller reads the content from this file
			// after the call returns.
			doc.setTmpFilePath(fileName);
			FileOutputStream fop = new FileOutputStream(newFile);
			// Missing or empty content still produces a file, with zero bytes.
			if(docData ==null || docData.length==0){
				docData = new String("").getBytes();
			}
			fop.write(docData,0,(docData!=null?docData.length:0));
			fop.close();
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}
	
	@Override
	public void downloadDocumentVersion(DocumentVo doc, DocVersionVo docVersion, UserData userData)
			throws DogmaException {
		try {
			DbDocumentVo tmpDoc = DbDocumentDAO.getInstance()
					.getDbDocumentVo(conn, docVersion.getDbDocId());
			
			if(tmpDoc==null){
				throw new DogmaException(DocumentException.DOC_NOT_EXISTS);
			}
			
			byte []docData = tmpDoc.getDocData();
			if(tmpDoc.getEncId()!=null){
				// The encryption record is looked up under the environment of doc, not one taken
				// from the version.
				DbDocEncriptionVo dbDocEncriptionVo = DocumentService.getInstance().getDbDocEncryptionById(conn,doc.getEnvId(), tmpDoc.getEncId());
				docData = decriptText(tmpDoc.getDocData(),tmpDoc.getDocDataLength(),CryptUtils.decript(dbDocEncriptionVo.getKeyStr()));
			}
			String fileName = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis()
			+ userData.getUserId().hashCode();
			
			File newFile = new File(fileName);
			doc.setTmpFilePath(fileName);
			FileOutputStream fop = new FileOutputStream(newFile);
			
			fop.write(docData,0,docData.length);
			fop.close();
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	@Override
	public String cloneDocument(DocumentVo sourceDoc, Integer sourceEnvId, Integer sourceDocId,
			Integer userId) throws DogmaException {
		try {
			
			// Copies the source row as stored. The new row keeps the source environment but takes
			// its document id from the DocumentVo argument.
			DbDocumentVo tmpDoc = DbDocumentDAO.getInstance()
					.getDbDocumentVo(conn, sourceEnvId, sourceDocId);
			
			DbDocumentVo dbDocumentVo = new DbDocumentVo();
			dbDocumentVo.setEnvId(tmpDoc.getEnvId());
			dbDocumentVo.setDocId(sourceDoc.getDocId());
			// Bytes, encId and length are copied unchanged, so an encrypted clone decrypts with
			// the same record and is never re-encrypted.
			dbDocumentVo.setDocData(tmpDoc.getDocData());
			dbDocumentVo.setEncId(tmpDoc.getEncId());
			dbDocumentVo.setDocDataLength(tmpDoc.getDocDataLength());
			
			dbDocumentVo.setEntitySyncType(1);
			// Both new rows are credited to the user who registered the source row.
			DbDocumentDAO.getInstance().synchronizeDB(conn,dbDocumentVo,tmpDoc.getRegUser());
			
			DocVersionVo docVersionVo = new DocVersionVo();
			docVersionVo.setEnvId(dbDocumentVo.getEnvId());
			docVersionVo.setDocId(sourceDoc.getDocId());
			// The version date is the new row's registration date with its milliseconds removed by
			// DateUtil.removeMilisecs.
			docVersionVo.setDocDate(DateUtil.removeMilisecs(dbDocumentVo.getRegDate()));
			docVersionVo.setDocPath(null);
			docVersionVo.setDbDocId(dbDocumentVo.getDbDocumentId());
			docVersionVo.setUsrLogin(dbDocumentVo.getRegUser());
			docVersionVo.setEntitySyncType(1);
			DocVersionDAO.getInstance().synchronizeDB(conn,docVersionVo,dbDocumentVo.getRegUser());
			
			return "-";
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public void checkoutCVS() throws DogmaException{}
	
	/**
	 * Encrypts the vo's content in place with an AES key derived from enc. Cipher setup failures
	 * surface as an unchecked IllegalStateException, whereas decriptText throws DogmaException.
	 */
	public static void encriptText(DbDocumentVo vo, String enc) {
		try {
			// addProvider does nothing when the provider is already installed, so each call can
			// repeat it before asking for the "BC" cipher.
			Security.addProvider(new BouncyCastleProvider());
			 
			byte[] mypass = vo.getDocData();
			 
			byte[] data = toAesKey(enc);
	 
			// A random iv for each document, stored just before the cipher text (doc_data_length counts the cipher text only)
			byte[] ivBytes = new byte[16];
			new SecureRandom().nextBytes(ivBytes);
	 
			SecretKeySpec key = new SecretKeySpec(data, "AES");
	 
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
	 
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	 
			// CTR without padding outputs as many bytes as it takes in. A 1000-byte document
			// therefore gets a 1016-byte array whose first 16 bytes already hold the iv.
			byte[] cipherText = Arrays.copyOf(ivBytes, ivBytes.length + cipher.getOutputSize(mypass.length));
			int ctLength = cipher.update(mypass, 0, mypass.length, cipherText, ivBytes.length);
	 
			ctLength += cipher.doFinal(cipherText, ivBytes.length + ctLength);
	 
			vo.setDocDataLength(ctLength);
			// The array is trimmed to the iv plus the bytes actually written, and the recorded
			// length excludes the iv.
			vo.setDocData(Arrays.copyOf(cipherText, ivBytes.length + ctLength));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchProviderException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchPaddingException e) {
			throw new IllegalStateException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		} catch (ShortBufferException e) {
			throw new IllegalStateException(e);
		} catch (IllegalBlockSizeException e) {
			throw new IllegalStateException(e);
		} catch (BadPaddingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns the plain bytes. ctLength counts only the cipher text, excluding any iv stored
	 * before it, and enc is the already-decrypted key string.
	 */
	public static byte[] decriptText(byte[] ctText , Integer ctLength, String enc) throws DogmaException {
		try {
			Security.addProvider(new BouncyCastleProvider());
			
			// Documents stored with no iv before the cipher text are single DES with a fixed iv
			boolean des = ctText.length != ctLength + 16;
			// Example: a 1016-byte row with a length of 1000 is read as AES with its iv taken from
			// the first 16 bytes. A 1000-byte row with a length of 1000 is read as DES starting at
			// offset 0.
			byte[] data = des ? toDesKey(enc) : toAesKey(enc);
	 
			byte[] ivBytes = des ? new byte[] { 0x00, 0x01, 0x02, 0x03, 0x00, 0x00, 0x00, 0x01 } : Arrays.copyOf(ctText, 16);  
	 
			SecretKeySpec key = new SecretKeySpec(data, des ? "DES" : "AES");
	 
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
	 
			Cipher cipher = Cipher.getInstance(des ? "DES/CTR/NoPadding" : "AES/CTR/NoPadding","BC");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
	 
			// CTR gives output equal in size to its input, so the buffer holds ctLength bytes and
			// the copy keeps only what update and doFinal wrote.
			byte[] plainText = new byte[cipher.getOutputSize(ctLength)];
			int ptLength = cipher.update(ctText, des ? 0 : 16, ctLength, plainText, 0);
			ptLength += cipher.doFinal(plainText, ptLength);
			return Arrays.copyOf(plainText, ptLength);
	 
		} catch (NoSuchAlgorithmException e) {
			throw new DogmaException(e);
		} catch (NoSuchProviderException e) {
			throw new DogmaException(e);
		} catch (NoSuchPaddingException e) {
			throw new DogmaException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new DogmaException(e);
		} catch (InvalidKeyException e) {
			throw new DogmaException(e);
		} catch (ShortBufferException e) {
			throw new DogmaException(e);
		} catch (IllegalBlockSizeException e) {
			throw new DogmaException(e);
		} catch (BadPaddingException e) {
			throw new DogmaException(e);
		}
	}
	// The first 16 bytes of the password's SHA-256, an AES key
	private static byte[] toAesKey(String PASSWORD) throws NoSuchAlgorithmException {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(PASSWORD.getBytes(StandardCharsets.UTF_8)), 16);
	}
	// Pads with '0' or truncates the password to the 8 bytes a DES key needs
	private static byte[] toDesKey(String PASSWORD) {
		
		// Example: "abc" becomes "abc00000", "longpassword" becomes "longpass", and an 8-character
		// password is returned unchanged.
		if (PASSWORD.length() < 8) {
			while (PASSWORD.length() != 8)
				PASSWORD = PASSWORD + '0';
		}
		if (PASSWORD.length() > 8) {
			byte[] cutBytes = (PASSWORD.substring(0, 8)).getBytes();
			return cutBytes;
		}
		return PASSWORD.getBytes();
	}
	/**
	 * Manual run that downloads document 1001 of environment 1 as "admin". The connection is
	 * closed in finally even if the download fails.
	 */
	public static void main(String[] args) {
		DBConnection conn = null;
		try {

			conn = DBManagerUtil.getApiaConnection();

			DBDocumentManager manager = new DBDocumentManager(conn);
			DocumentVo doc = new DocumentVo();
			doc.setTmpFilePath("C:\\temp\\Documento1.doc");
			doc.setDocId(1001);
			doc.setEnvId(1);
			doc.setRegDate(new Date());
			
			UserData userData = new UserData();
			userData.setUserId("admin");
			
			doc.setTmpFilePath("C:\\temp\\Documento1_recover2.doc");
			manager.downloadDocument(doc, userData);
			
		} catch (DogmaException e) {
			e.printStackTrace();
		} finally {
			DBManagerUtil.close(conn);
			System.out.println("-----------FIN DE LA EJECUCION------------");
		}
	}
}
