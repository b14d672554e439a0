/*
 * Builds the text a client signs for a form or an uploaded document, and checks the signatures
 * returned for it. For a form, each field id is joined with its values, with document values
 * reduced to an MD5 digest string and dates to a summed number. For a plain file, the file's
 * Base64 chunks are MD5-hashed into a string of decimal bytes. Verification rebuilds that same
 * text and checks the client's RSA signature against it, with an optional revocation lookup in the
 * database. PDFs flagged as carrying an embedded signature are parsed instead: their signed byte
 * ranges are rehashed and the certificate chain is checked against configured root CAs.
 */
package biz.lanrevik.apia.signature;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.RevokedCertsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class NativeApiaSignature implements IApiaSignature {

	/**
	 * Object identifier of the CMS message-digest signed attribute, matched among the PDF signer's
	 * signed attributes to find the expected hash of the signed bytes.
	 */
	private static final String ID_MESSAGE_DIGEST="1.2.840.113549.1.9.4";
	/**
	 * SubFilter value that a PDF signature field must have to be verified; a matching field with
	 * any other SubFilter is passed over.
	 */
	private static final String ADBE_PKCS7_DETACHED="adbe.pkcs7.detached";

	@Override
	public String getDataToSignForm(Form form) throws DogmaException {
		return getFormDataToSign(form);
	}

	@Override
	public String getDataToSignFile(Document file) throws DogmaException {
		// The embedded-signature flag stays set only for paths ending in .PDF in any case, e.g.
		// "a.pdf" keeps it and "a.docx" clears it, so verifyFileSignature later hashes such files
		// instead of parsing them.
		file.setEmbeddedSignature(file.hasEmbeddedSignature() && file.getPath().toUpperCase().endsWith(".PDF"));
		if (file.hasEmbeddedSignature()) {
			UserData userData = ThreadData.getUserData();
			// Registers the path under the docId on the thread's user data, so the download URL
			// returned next, which carries docId and the user's tokenId, can serve the raw file to
			// the signing applet in place of a hash.
			userData.addDocumentPath(file.getDocId(), file.getPath());
			return "/digitalSignatureApplet/appletDocDownloader.jsp?docId=" + file.getDocId() + "&tokenId=" + userData.getTokenId();
		}
		return getDocumentDataToSign(file);
	}

	@Override
	public List<VerificationResult> verifyFormSignature(Form form, Signature signature) throws DogmaException {
		// Line breaks are stripped from the rebuilt form text before checking, while
		// getDataToSignForm returns it unstripped, so the client's signature must cover the text
		// without them.
		return verifySignature(signature, getFormDataToSign(form).replace("\n", "").replace("\r", ""));
	}

	@Override
	public List<VerificationResult> verifyFileSignature(Document file, Signature signature) throws DogmaException {
		if (file.hasEmbeddedSignature()) {
			return verifyEmbeddedPdfSignature(signature, file.getPath());
		} else {
			return verifySignature(signature, getDocumentDataToSign(file));
		}
	}


	/**
	 * Strips the dots and compares as a number, e.g. "3.1.05" gives 3105 (true) and "3.0.12" gives
	 * 3012 (false); an unparsable value leaves null and counts as 3.1.05 or later.
	 */
	private boolean isApiaVersion3105OrLater(){
		Integer apiaVersion=null;
		try{
			apiaVersion=Integer.parseInt(Parameters.CURRENT_APIA_VERSION.replace(".", ""));
		}catch(Exception ex){}
		return apiaVersion==null||apiaVersion>=3105;
	}

	/**
	 * Output follows the order of form.getFields(), so signing and verifying must see the fields
	 * in the same order. A field with no values adds only its attId; otherwise each value adds
	 * attId followed by its converted text, with null becoming an empty string.
	 */
	public String getFormDataToSign(Form form) throws DogmaException {
		StringBuffer dataToSign=new StringBuffer();
		Iterator fieldIterator=form.getFields().iterator();
		while(fieldIterator.hasNext()){
			Field field=(Field)fieldIterator.next();
			boolean noValues=field.getValues().size()==0;

			if (noValues){
				dataToSign.append(field.getAttId()+"");
			}else{
				Iterator valuesIterator=field.getValues().iterator();
				while(valuesIterator.hasNext()) {
					Object obj = valuesIterator.next();
					Object value = obj;
					if (value == null) {
						value = "";
					}
					if (field.isDocument()) {
						//---Generate docData
						FileInputStream fis = null;
						BufferedInputStream bis = null;
						// before 3.1.05 the file data was appended to the data collected so far
						StringBuffer datos = isApiaVersion3105OrLater() ? new StringBuffer() : dataToSign;
						// Read errors are ignored here, unlike in getDocumentDataToSign, so an
						// unreadable path still yields a digest of whatever text was gathered.
						try {
							fis = new FileInputStream(value.toString());
							bis = new BufferedInputStream(fis);
							byte data[] = new byte[1024];
							// Reads in 1024-byte blocks and encodes the full array on each pass,
							// the same loop getDocumentDataToSign uses, so both build the same
							// text for the same file.
							while (bis.available() != 0) {
								bis.read(data);
								datos.append(Base64.getEncoder().encodeToString(data));
							}
							bis.close();
							fis.close();
						} catch (IOException e) {
						}

						StringBuffer sb = new StringBuffer();
						try {
							java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
							digest.update(datos.toString().getBytes());
							byte[] b = digest.digest();

							// Each digest byte is appended as a signed decimal, not hex, e.g.
							// bytes 0x9F, 0x03 become "-973", so the string length varies.
							for (int i = 0; i < b.length; i++) {
								sb.append(b[i]);
							}
						} catch (Exception e) {
						}
						// If the MD5 lookup fails, the value becomes an empty string.
						value = sb.toString();
					} else if (value instanceof Date) {
						Date d = (Date) value;
						// Uses the deprecated getters: year counts from 1900 and month from 0, and
						// the three are summed as ints, e.g. 15 March 2024 gives 124+2+15=141.
						value = d.getYear() + d.getMonth() + d.getDate();
					} else if (value instanceof Timestamp) {
						Timestamp ts = (Timestamp) value;
						value = ts.getYear() + ts.getMonth() + ts.getDate();
					}
					dataToSign.append(field.getAttId()+value.toString());
				}
			}
		}

		return dataToSign.toString();
	}

	/**
	 * Hashes the whole file with the same Base64 and MD5 steps as document fields on 3.1.05 or
	 * later, and returns only the signed-decimal digest string. Read and digest failures raise
	 * DogmaException.
	 */
	public String getDocumentDataToSign(Document doc) throws DogmaException{
		StringBuffer dataToSign=new StringBuffer();

		FileInputStream fis=null;
		BufferedInputStream bis=null;
		StringBuffer datos=new StringBuffer();
		try {
			fis=new FileInputStream(doc.getPath());
			bis=new BufferedInputStream(fis);
			byte data[]=new byte[1024];
			while (bis.available() != 0) {
				bis.read(data);
				datos.append(Base64.getEncoder().encodeToString(data));
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		}finally{
			// Closes the buffered stream, then the file stream, ignoring close errors so they
			// cannot replace the result or the original exception.
			if (bis!=null){
				try{
					bis.close();
				}catch(IOException ex){}
			}
			if (fis!=null){
				try{
					fis.close();
				}catch(IOException ex){}
			}
		}

		StringBuffer sb=new StringBuffer();
		try {
			java.security.MessageDigest digest=java.security.MessageDigest.getInstance("MD5");
			digest.update(datos.toString().getBytes());
			byte[] b=digest.digest();

			for (int i=0;i<b.length;i++) sb.append(b[i]);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
		dataToSign.append(sb.toString());

		return dataToSign.toString();
	}

	/**
	 * Each returned list starts with SIGNATURE_VERIFIED or SIGNATURE_NOT_VERIFIED, optionally
	 * followed by CERTIFICATE_REVOKED. The connection is used only for the revocation lookup and
	 * is closed in the finally block on every path.
	 */
	public List<VerificationResult> verifySignature(Signature signature,String dataToSign) throws DogmaException{
		DBConnection conn=DBManagerUtil.getApiaConnection();
		try{
			List<VerificationResult> resultsList;
			boolean sIsValid=false;
			String serialNumber=null;
			boolean isRevoked=false;

			// When client signing is off, no check runs, sIsValid stays false and the result is
			// SIGNATURE_NOT_VERIFIED.
			if (Parameters.DIGITAL_SIGN_IN_CLIENT){
				// With no public key there is nothing to check against, so this returns
				// SIGNATURE_NOT_VERIFIED without reading the signature.
				if (signature.getPublicKey()==null){
					resultsList=new ArrayList<VerificationResult>();
					resultsList.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
					return resultsList;
				}

				//TEST #1
				java.security.Signature tmpSignature=java.security.Signature.getInstance("SHA1withRSA");
				byte[] keyByte=Base64.getDecoder().decode(signature.getPublicKey());
				X509EncodedKeySpec publicKeySpec=new X509EncodedKeySpec(keyByte);
				PublicKey publickey=KeyFactory.getInstance(Parameters.DIGITAL_SIGN_KEY_FACTOR).generatePublic(publicKeySpec);
				tmpSignature.initVerify(publickey);
				tmpSignature.update(dataToSign.getBytes());
				sIsValid=tmpSignature.verify(Base64.getDecoder().decode(signature.getSign()));

				//TEST #2
				if (!sIsValid){
					tmpSignature=java.security.Signature.getInstance("SHA256withRSA");
					keyByte=Base64.getDecoder().decode(signature.getPublicKey());
					publicKeySpec=new X509EncodedKeySpec(keyByte);
					publickey=KeyFactory.getInstance(Parameters.DIGITAL_SIGN_KEY_FACTOR).generatePublic(publicKeySpec);
					tmpSignature.initVerify(publickey);
					tmpSignature.update(dataToSign.getBytes());
					sIsValid=tmpSignature.verify(Base64.getDecoder().decode(signature.getSign()));
				}
			}

			resultsList=new ArrayList<VerificationResult>();
			if (sIsValid){
				resultsList.add(VerificationResult.SIGNATURE_VERIFIED);

				if (Parameters.DIGITAL_SIGN_IN_CLIENT){
					if (Parameters.SIGN_CHECK_REVOKED){
						// Revocation here means finding the client-supplied serial number in the
						// revoked-certificates table; a non-null row adds CERTIFICATE_REVOKED
						// after SIGNATURE_VERIFIED.
						if(RevokedCertsDAO.getInstance().getRevokedCertsVo(conn, signature.getSerialNumber())!=null){
							resultsList.add(VerificationResult.CERTIFICATE_REVOKED);
						}
					}
				}else{
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}

			}else{
				resultsList.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
			}

	        return resultsList;
		}catch(SignatureException ex){
			throw new DogmaException(ex);
		}catch(InvalidKeyException ex){
			throw new DogmaException(ex);
		}catch(InvalidKeySpecException ex){
			throw new DogmaException(ex);
		}catch(NoSuchAlgorithmException ex){
			throw new DogmaException(ex);
		}catch(DAOException ex){
			throw new DogmaException(ex);
		}finally{
			DBManagerUtil.close(conn);
		}

	}

	/**
	 * Looks for the AcroForm signature field whose name (T) equals signature.getSign(), so here
	 * the sign string holds a field name. It returns after the first matching detached-PKCS#7
	 * field; if none match, the result is SIGNATURE_NOT_VERIFIED. Any exception, including a
	 * missing AcroForm, is wrapped in DogmaException.
	 */
	private List<VerificationResult> verifyEmbeddedPdfSignature(Signature signature, String path) throws DogmaException {
		List<VerificationResult> resultsList=new ArrayList<VerificationResult>();
		PDDocument document=null;
		try{
			// Registers Bouncy Castle once per JVM; the getInstance(..., "BC") calls below need
			// it.
			if (Security.getProvider("BC") == null) {
				Security.addProvider(new BouncyCastleProvider());
			}
			document=PDDocument.load(new File(path));
			// Goes from the trailer's root catalog to AcroForm and then Fields; only top-level
			// field entries are scanned.
			COSDictionary catalong=(COSDictionary)document.getDocument().getTrailer().getDictionaryObject(COSName.ROOT);
			COSArray fields=(COSArray)((COSDictionary)catalong.getDictionaryObject(COSName.ACRO_FORM)).getDictionaryObject(COSName.FIELDS);
			for(int i=0;i<fields.size();i++){
				COSDictionary dictionary=(COSDictionary)fields.getObject(i);
				COSName name=dictionary.getCOSName(COSName.FT);
				COSString fieldName=(COSString)dictionary.getDictionaryObject(COSName.T);
				if (COSName.SIG.equals(name) && signature.getSign().equals(fieldName.getString())){
					COSDictionary dic2=(COSDictionary)dictionary.getDictionaryObject(COSName.V);
					if (dic2!=null){
						COSName subfilter=(COSName)dic2.getDictionaryObject(COSName.SUB_FILTER);
						if (subfilter!=null && subfilter.getName().equals(ADBE_PKCS7_DETACHED)){
							// Contents holds the DER PKCS#7 blob; the certificate factory extracts
							// its certificates, and the first one's key is used to check the
							// signature.
							COSString contents=(COSString)dic2.getDictionaryObject(COSName.CONTENTS);
							byte[] buf = contents.getBytes();

							CertificateFactory cf=CertificateFactory.getInstance("X.509");
							InputStream in=new ByteArrayInputStream(buf);
							Collection certCollection=cf.generateCertificates(in);

					        // The signing time M is the reference date for certificate validity;
					        // if it is null, verifyCertificates falls back to the current time.
					        Calendar cal=dic2.getDate(COSName.M);

					        PublicKey publicKey=((Certificate)(certCollection.iterator().next())).getPublicKey();

					        byte[] authenticatedAttributeBytes = null;
					        byte[] digestAttr = null;
					        ASN1Sequence derObjectSequence2 = null;
					        ASN1InputStream derObjectStream = new ASN1InputStream(buf);
					        try {
					        	derObjectSequence2 = (ASN1Sequence) derObjectStream.readObject();
					        }
					        finally {
					        	derObjectStream.close();
					        }
					        // Goes from ContentInfo to the [0] SignedData. Starting at index 3 and
					        // skipping tagged elements (certificates, CRLs) reaches the
					        // signerInfos set, whose first entry is the signer info that is
					        // examined.
					        ASN1TaggedObject derTaggedObject2 = (ASN1TaggedObject) derObjectSequence2.getObjectAt(1);
					        ASN1Sequence derObjectSequence3 = (ASN1Sequence) derTaggedObject2.getObject();

					        int indxDerObjectSequence3 = 3;
					        while(derObjectSequence3.getObjectAt(indxDerObjectSequence3) instanceof ASN1TaggedObject) {
					        	indxDerObjectSequence3++;
					        }
					        ASN1Set derASN1SetSequence3 = (ASN1Set)derObjectSequence3.getObjectAt(indxDerObjectSequence3);
					        ASN1Sequence derObjectSequence1 = (ASN1Sequence)derASN1SetSequence3.getObjectAt(0);

					        // In SignerInfo the order is version 0, sid 1, digestAlgorithm 2, then
					        // the optional [0] signedAttrs at 3. Their messageDigest attribute
					        // gives the expected file hash.
					        int indxDerObjectSequence1 = 3;
					        if (derObjectSequence1.getObjectAt(indxDerObjectSequence1) instanceof ASN1TaggedObject)  {
					        	ASN1Set derASN1Sequence1 = ASN1Set.getInstance((ASN1TaggedObject)derObjectSequence1.getObjectAt(indxDerObjectSequence1), false);
					        	// The attributes are re-encoded as a DER SET instead of the
					        	// implicit [0] tag, because under CMS that SET encoding is what
					        	// the RSA signature covers.
					        	authenticatedAttributeBytes = derASN1Sequence1.getEncoded("DER");

					        	for (int gh = 0; gh < derASN1Sequence1.size(); gh++) {
					        		ASN1Sequence signSequence = (ASN1Sequence) derASN1Sequence1.getObjectAt(gh);
					        		ASN1ObjectIdentifier id = (ASN1ObjectIdentifier)signSequence.getObjectAt(0);
					        		if (id.getId().equals(ID_MESSAGE_DIGEST)) {
					        			ASN1Set signSet = (ASN1Set)signSequence.getObjectAt(1);
					        			ASN1OctetString os = (ASN1OctetString)signSet.getObjectAt(0);
					        			digestAttr = os.getOctets();
					        		}
					        	}

					        	indxDerObjectSequence1++;
					        }
					        // Without a messageDigest attribute the field loop ends, and the
					        // method reports SIGNATURE_NOT_VERIFIED.
					        if (digestAttr == null) {
					        	break;
					        }
						    // Steps past signatureAlgorithm to the signature octets; with
						    // signedAttrs at 3, the index moves 4 then 5.
						    indxDerObjectSequence1++;
				            ASN1OctetString digestAttr2 = (ASN1OctetString)derObjectSequence1.getObjectAt(indxDerObjectSequence1++);
				            byte[] digest2 = digestAttr2.getOctets();
				            // The hash and signature algorithms are fixed at SHA-256 and RSA,
				            // whatever algorithms the blob names.
				            MessageDigest shaMessageDigest=MessageDigest.getInstance("SHA256","BC");
				            java.security.Signature signature2=java.security.Signature.getInstance("SHA256withRSA", "BC");
				            signature2.initVerify(publicKey);

				        	// ByteRange holds offset and length pairs, e.g. [0, 1000, 9000, 500]
				        	// hashes bytes 0–999 and 9000–9499, leaving out the Contents gap.
				        	COSArray byteArray=(COSArray)dic2.getDictionaryObject(COSName.BYTERANGE);

				            int[] byteRange=new int[byteArray.size()];
				            for(int j=0;j<byteRange.length;j++){
				                byteRange[j] = byteArray.getInt(j);
				            }

					        FileInputStream rg = new FileInputStream(path);
				            try {
					            int b, j=0, c = 0, total = 0;
					            byte[] buffer = new byte[8192];
					            while (j < byteRange.length) {
					            	int start = byteRange[j++];
					            	int size = byteRange[j++];
					                // Skips from the end of the previous range to the next start;
					                // in the example, total is 1000 after the first pair, so 8000
					                // bytes are skipped.
					                b = start - total;
					                rg.skip(b);
					                total = start+size;
					                // Reads at most the rest of the range per pass and stops early
					                // at end of file.
					                while(size > 0 && (c=rg.read(buffer,0, Math.min(size, buffer.length)))>0) {
					                	size -= c;
					                	shaMessageDigest.update(buffer, 0, c);
					                }
					            }
				            }
				            finally {
				            	try { rg.close(); } catch (Exception ex) {}
				            }

				            byte[] digest = shaMessageDigest.digest();

			            	signature2.update(authenticatedAttributeBytes);
				            // verifyRes is 1 only when the rebuilt hash equals the messageDigest
				            // attribute and the RSA signature over the signed attributes verifies.
				            int verifyRes = Arrays.equals(digest, digestAttr) && signature2.verify(digest2) ? 1:0;

				            // A certificate problem does not replace the hash outcome: the list
				            // gets signature status, then modification status, then the
				            // certificate problem.
				            VerificationResult invalidCert=verifyCertificates((Certificate[])certCollection.toArray(new Certificate[0]), cal);
				            if (invalidCert==null){
					            if (verifyRes==1){
				            		resultsList.add(VerificationResult.SIGNATURE_VERIFIED);
				    				resultsList.add(VerificationResult.DOCUMENT_NOT_MODIFIED);
					            }else{
				            		resultsList.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
				    				resultsList.add(VerificationResult.DOCUMENT_MODIFIED);
					            }
				            }else{
				            	if(verifyRes==0){
				            		resultsList.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
				            	}else{
				            		// Date problems and a chain that cannot be completed make the
				            		// signature SIGNATURE_CANNOT_BE_VERIFIED; any other problem,
				            		// such as CERTIFICATE_REVOKED, keeps SIGNATURE_VERIFIED and
				            		// adds that problem afterwards.
				            		if (invalidCert==VerificationResult.CERTIFICATE_NOT_VALID ||
				            				invalidCert==VerificationResult.CERTIFICATE_NOT_YET_VALID ||
				            				invalidCert==VerificationResult.CERTIFICATE_EXPIRED ||
				            				invalidCert==VerificationResult.CHAIN_NOT_YET_VALID ||
				            				invalidCert==VerificationResult.CHAIN_EXPIRED){
				            			resultsList.add(VerificationResult.SIGNATURE_CANNOT_BE_VERIFIED);
				            		}else{
				            			resultsList.add(VerificationResult.SIGNATURE_VERIFIED);
				            		}
				            	}
				            	if (verifyRes==1){
				            		resultsList.add(VerificationResult.DOCUMENT_NOT_MODIFIED);
				            	}else{
				            		resultsList.add(VerificationResult.DOCUMENT_MODIFIED);
				            	}
				            	resultsList.add(invalidCert);
				            }

				            return resultsList;
						}
					}
				}
			}

			resultsList.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
	        return resultsList;
		}catch (Exception ex){
			throw new DogmaException(ex);
		}finally{
			// Close errors are printed, not thrown, so the result or the original exception
			// stands.
			if (document!=null){
				try{
					document.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the chain reaches a certificate signed by a configured root, otherwise the
	 * first problem found. Roots are loaded into an empty in-memory keystore from
	 * semicolon-separated paths under APP_PATH, using each trimmed path as its alias, and missing
	 * files are skipped. The walk starts at chain[0]: it checks the current certificate, tries
	 * each root as its issuer, and otherwise moves to the chain entry that signed it.
	 */
	public static VerificationResult verifyCertificates(Certificate[] chain, Calendar calendar)throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, DogmaException{

		KeyStore k=KeyStore.getInstance(KeyStore.getDefaultType());
		k.load(null, null);
		CertificateFactory cf=CertificateFactory.getInstance("X.509");
		if(Parameters.SIGN_ROOT_CAs!=null && Parameters.SIGN_ROOT_CAs.length()>0){
			String[] paths=Parameters.SIGN_ROOT_CAs.split(";");
			for (int i=0;i<paths.length;i++){
				paths[i]=paths[i].trim();
				String path=Configuration.APP_PATH+paths[i];
				//Crear el certificado a partir de un fichero
				X509Certificate x509;
				try {
					x509 = (X509Certificate)cf.generateCertificate(new FileInputStream(path));
					k.setCertificateEntry(paths[i], x509);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if(calendar == null)
			calendar = new GregorianCalendar();
		// k2 is the current index, and steps limits the loop to chain.length passes, so a cycle
		// such as A signed by B signed by A ends in CERTIFICATE_NOT_VALID.
		int k2 = 0;
		int steps = 0;

	    VerificationResult verCert = null;
		while (steps++ < chain.length) {
	        // Only index 0 is treated as the end entity, so only its date failures map to
	        // CERTIFICATE_* rather than CHAIN_*.
	        verCert = verifyCertificate((X509Certificate)chain[k2], calendar, k2 == 0);
	        if(verCert!=null){
	        	return verCert;
	        }
			try {
				Enumeration<String> aliases=k.aliases();
				while (aliases.hasMoreElements()) {
					try{
						String alias=aliases.nextElement();
						if (!k.isCertificateEntry(alias)){
							continue;
						}
						X509Certificate cert = (X509Certificate) k.getCertificate(alias);
						// Roots that fail their own date or revocation check are skipped as
						// issuers.
						verCert = verifyCertificate(cert, calendar, false);
						if (verCert != null) {
					        continue;
					    }
					    try {
					        ((X509Certificate)chain[k2]).verify(cert.getPublicKey());
					        return null;
					    }
					    catch (Exception e) {}
					}catch (Exception etmp) {}
				}

			}
			catch (Exception e) {}
			// If no root signed it, the first other chain entry whose key verifies the current
			// certificate becomes the next step, e.g. for [leaf, intermediate] k2 moves to 1. If
			// none is found, the result is CERTIFICATE_NOT_VALID.
			int k1 = 0;
			for (; k1 < chain.length; ++k1) {
				if (k1 == k2)
					continue;
				X509Certificate signCert = (X509Certificate)chain[k2];
				X509Certificate issuerCert = (X509Certificate)chain[k1];
				try {
					signCert.verify(issuerCert.getPublicKey());
					break;
				}
				catch (Exception e) {}
			}
			if (k1 == chain.length) {
			    // The chain has ended.
				return VerificationResult.CERTIFICATE_NOT_VALID;
			}
			k2 = k1;
		}
		System.out.println("Invalid state. Possible circular certificate chain.");
		return VerificationResult.CERTIFICATE_NOT_VALID;
	}

	/**
	 * Null means no problem was found. The date is checked against the calendar, or the current
	 * time if it is null, and revocation is looked up by decimal serial at that time; each check
	 * runs only when its parameter enables it. isEntity chooses CERTIFICATE_ or CHAIN_ for date
	 * failures, while revocation gives the same result either way.
	 */
	public static VerificationResult verifyCertificate(X509Certificate cert, Calendar calendar, boolean isEntity) throws DogmaException{
		VerificationResult result=null;
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}
		if(Parameters.SIGN_CHECK_DATE){
			try {
				cert.checkValidity(calendar.getTime());
			} catch (CertificateExpiredException e) {
				if (isEntity){
					return VerificationResult.CERTIFICATE_EXPIRED;
				}else{
					return VerificationResult.CHAIN_EXPIRED;
				}
			} catch (CertificateNotYetValidException e) {
				if (isEntity){
					return VerificationResult.CERTIFICATE_NOT_YET_VALID;
				}else{
					return VerificationResult.CHAIN_NOT_YET_VALID;
				}
			}
		}

		if(Parameters.SIGN_CHECK_REVOKED){
			if (CoreFacade.getInstance().isCertRevoked(cert.getSerialNumber().toString(), calendar.getTime())){
				return VerificationResult.CERTIFICATE_REVOKED;
			}
		}



		return result;
	}

}
