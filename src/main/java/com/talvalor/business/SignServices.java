/*
 * Creates and checks user digital signatures over form and document data, backed by the
 * user-certificate, user-sign and revoked-certificate tables. Server-side signing decrypts the
 * user's stored private key with the password, signs the data and returns an unsaved UsrSignsVo.
 * Verification has two routes. The deprecated route checks a stored signature directly, using
 * either the public key saved with the sign row or the user's X.509 certificate. The newer route
 * builds keyed data-to-sign maps and verification calls on a pluggable IApiaSignature
 * implementation named in Configuration. Every database method opens its own connection and closes
 * it in a finally block.
 */
package com.talvalor.business;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.Document.DocumentOrigin;
import biz.lanrevik.apia.signature.Form;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.signature.IApiaSignature.VerificationResult;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceListBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dao.RevokedCertsDAO;
import com.talvalor.dao.UsrCertificatesDAO;
import com.talvalor.dao.UsrSignsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.util.SecurityProviderManager;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.RevokedCertsVo;
import com.talvalor.vo.UsrCertificatesVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignServices
{

    /**
     * Eagerly built singleton behind a private constructor; the class keeps no per-call instance
     * state, so one shared object serves all callers.
     */
    private static final SignServices instance = new SignServices();

    /**
     * Shared crypto settings: a DSA key type and the SUN provider for signing, SHA1withDSA for
     * certificate-based verification, and DES for the password wrapping of stored private keys.
     */
    private static String keyAlgorithm = "DSA";
    private static String signatureAlgorithm = "SHA1withDSA";
    private static int keySize = 1024;
    private static String provider = "SUN";
    private static String cipherAlgorithm = "DES";
    
    /**
     * The same letters used as the P/E prefixes in the data-to-sign keys built below.
     */
    public static final String PROCESS_SIGN = "P";
    public static final String ENTITY_SIGN = "E";
    
    /**
     * Result codes returned by verifySignature and verifyAllSignatures.
     */
    public static final int SIGN_VERIFIED = 1;
    public static final int SIGN_NOT_VERIFIED = 2;
    public static final int SIGN_VERIFIED_WITH_REVOKED_CERT = 3;

    private SignServices()
    {
    }

    public static SignServices getInstance()
    {
        return instance;
    }

    /**
     * Returns true only when the DAO finds an active certificate row for the user.
     */
    public boolean userHasActiveCertificates( String userId ) throws DogmaException
    {
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            return ( UsrCertificatesDAO.getInstance().getActiveCertificate( con, userId ) != null );
        }
        catch ( DAOException daoException ) 
        { 
            throw new DogmaException( daoException );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    }
    
    /**
     * Needs the Bouncy Castle provider ("BC") to be registered already, or getInstance throws
     * NoSuchProviderException.
     */
    private KeyPair generateRsaKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException
    {
        KeyPairGenerator rsaKeyGen = KeyPairGenerator.getInstance( "RSA", 
                "BC" );
        rsaKeyGen.initialize( keySize, new SecureRandom() );
        return rsaKeyGen.generateKeyPair();
    }
    
    public void generateCertificate( String userId, String proccessSignId, 
        String certificateRequest ) throws DogmaException
    {
    }
    
    /**
     * Marks the user's active certificate with sync type 3 and status "1" and synchronizes it
     * under the given process id. Commits even when no active certificate exists, and rolls back
     * on a DAO failure.
     */
    public void revokeCertificate( String userId, String proccessId ) throws DogmaException
    {
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            UsrCertificatesVo usrCertificatesVo = UsrCertificatesDAO.getInstance().getActiveCertificate( con, userId );

            if ( usrCertificatesVo != null )
            {
                usrCertificatesVo.setEntitySyncType( 3 );
                usrCertificatesVo.setUsrCertStatus( "1" );
            
                UsrCertificatesDAO.getInstance().synchronizeDB( con, usrCertificatesVo, proccessId );
            }
                
            DBManagerUtil.commit( con );
        }
        catch ( DAOException daoException ) 
        { 
            DBManagerUtil.rollback( con );
            throw new DogmaException( daoException );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    }
    
    /**
     * The password is the DES key that unwraps the stored private key, so a wrong password
     * surfaces as the "msgSigNotDec" error from decryptDes. The returned record is only built
     * here; nothing in this method writes it to the database.
     */
    public UsrSignsVo signData( Integer envId, String userId, String password, 
            String data, String signType, Integer bjId, boolean isFromForm, String proccessSignId ) throws DogmaException
    {
        UsrSignsVo usrSignsVo = null;        
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            // Get user's certificate
            UsrCertificatesVo usrCertificatesVo = UsrCertificatesDAO.getInstance().getActiveCertificate( con, userId );
            // Thrown as a DogmaException so the dedicated catch below rethrows it unchanged
            // instead of wrapping it again.
            if (usrCertificatesVo == null) throw new DogmaException("msgNoActCert");
            
            // The stored private key is Base64 DES ciphertext; decrypting it yields the Base64
            // PKCS#8 text that loadPrivateKey expects.
            PrivateKey privateKey = loadPrivateKey( decryptDes( password, 
                            usrCertificatesVo.getUsrCertPrivK() ) );
            
            // Looks up the Signature by the key algorithm name "DSA", which the SUN provider
            // resolves to SHA1withDSA, the algorithm the certificate branch of verifySignature
            // checks with.
            Signature signature = Signature.getInstance( keyAlgorithm, 
                    provider ); 
            
            signature.initSign( privateKey );
            
            // Uses the platform default charset, as verifySignature does, so signer and verifier
            // must share that charset for the bytes to match.
            signature.update( data.getBytes() );
            
            // Signing data
            byte[] signed = signature.sign();
                        
            usrSignsVo = new UsrSignsVo();            
            usrSignsVo.setEnvId( envId );
            usrSignsVo.setUsrCertId( usrCertificatesVo.getUsrCertId() );
            usrSignsVo.setUsrSignLogin( userId );
            usrSignsVo.setUsrSignDate( new Date() );
            // The raw signature bytes are stored as Base64 text; verifySignature decodes them back
            // before checking.
            usrSignsVo.setUsrSignSignature( Base64.getEncoder().encodeToString( signed ) );
            usrSignsVo.setUsrSignInstanceType( signType );
            usrSignsVo.setUsrSignObjId( bjId );
            // The form flag is stored as the text "1" or "0".
            if ( isFromForm )
                usrSignsVo.setUsrSignIsForm( "1" );
            else
                usrSignsVo.setUsrSignIsForm( "0" );
        }         
        catch ( DAOException daoException ) 
        { 
            throw new DogmaException( daoException );
        }
        catch ( NoSuchProviderException noSuchProviderException ) 
        { 
            throw new DogmaException( noSuchProviderException );
        }
        catch ( InvalidKeyException invalidKeyException ) 
        { 
            throw new DogmaException( invalidKeyException );
        }
        catch ( NoSuchAlgorithmException noSuchAlgorithmException ) 
        { 
            throw new DogmaException( noSuchAlgorithmException );
        }
        catch ( DogmaException d )
        {
            throw d;
        }
        catch ( Exception daoException )
        {
            throw new DogmaException( daoException );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
        
        return usrSignsVo;
    }
    
    /**
     * Pass-through to the DAO lookup of form signatures for one instance, turning DAO failures
     * into DogmaException.
     */
    public Collection<UsrSignsVo> getFormSignatures( Integer envId, Integer frmId, Integer instanceId, String entityType ) throws DogmaException
    {
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            return UsrSignsDAO.getInstance().getFormSignsByInstace( con, envId, frmId, instanceId, entityType );
        }
        catch ( DAOException e ) 
        { 
            throw new DogmaException( e );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    }
    
    /**
     * Same as getFormSignatures, but keyed by document id.
     */
    public Collection<UsrSignsVo> getDocumentSignatures( Integer envId, Integer docId, Integer instanceId, String entityType ) throws DogmaException
    {
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            return UsrSignsDAO.getInstance().getDocumentSignsByInstace( con, envId, docId, instanceId, entityType );
        }
        catch ( DAOException e ) 
        { 
            throw new DogmaException( e );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    }

    /**
     * Checks one stored signature against data and returns one of the three SIGN_ codes. With
     * DIGITAL_SIGN_IN_CLIENT set it uses the public key stored on the sign row and the
     * revoked-certs table. Otherwise it uses the linked user certificate and that certificate's
     * status.
     */
    @Deprecated
    public int verifySignature( Integer envId, Integer signId, String data ) throws 
            DogmaException
    {
        Boolean updated = null;
        DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
        	UsrSignsVo usrSignsVo = UsrSignsDAO.getInstance().getUsrSignsVo( con, envId, 
        	        signId );
        	
        	PublicKey publicKey = null;
        	UsrCertificatesVo vo = null;
        	
        	// Client mode: the sign row carries a Base64 X.509 SubjectPublicKeyInfo key, and the
        	// key factory algorithm comes from Parameters.
        	if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
        		
        		// SHA1withRSA
        		Signature sig = Signature.getInstance("SHA1withRSA");         
        			        		      		
        		byte[] derKey = Base64.getDecoder().decode(usrSignsVo.getUsrSignPublicKey());
        		X509EncodedKeySpec x509enc = new X509EncodedKeySpec(derKey);
        		
        		KeyFactory keyFactory = KeyFactory.getInstance(Parameters.DIGITAL_SIGN_KEY_FACTOR);
        		publicKey = keyFactory.generatePublic(x509enc);
        					
        		sig.initVerify(publicKey);
        		
        		sig.update( data.getBytes() );
        		
        		updated = sig.verify(Base64.getDecoder().decode(usrSignsVo.getUsrSignSignature()));
        		
        		if (!updated) {
        			
        			// If the SHA1withRSA check fails, the same key and data are tried once more
        			// with SHA256withRSA, so signatures made with either digest pass.
        			sig = Signature.getInstance("SHA256withRSA");         
					        		      		
					derKey = Base64.getDecoder().decode(usrSignsVo.getUsrSignPublicKey());
					x509enc = new X509EncodedKeySpec(derKey);
				
					keyFactory = KeyFactory.getInstance(Parameters.DIGITAL_SIGN_KEY_FACTOR);
					publicKey = keyFactory.generatePublic(x509enc);
				
					sig.initVerify(publicKey);
				
					sig.update( data.getBytes() );
				
					updated = sig.verify(Base64.getDecoder().decode(usrSignsVo.getUsrSignSignature()));
        		
        		}
        		
        	}
        	else
        		{
	        	// Certificate mode: the public key comes from the X.509 certificate that the sign
	        	// row references, checked with SHA1withDSA on the SUN provider.
	        	Integer usrCertId = usrSignsVo.getUsrCertId();
	        	// Getting certificates
	        	vo = UsrCertificatesDAO.getInstance()
	            	.getUsrCertificatesVo( con, usrCertId );
	        
	        	Certificate certificate = parseCertificate( Base64.getDecoder().decode( 
	                vo.getUsrCertCertificate() ) );
	
	        	publicKey = certificate.getPublicKey();
		        
		        // Verifying certificate
		         
		        Signature sig = Signature.getInstance( signatureAlgorithm, 
		        		provider );               
		         
		        sig.initVerify( publicKey );
		            
		        sig.update( data.getBytes() );
		        	
		        // Verify data
		        updated = sig.verify( 
		        	Base64.getDecoder().decode( usrSignsVo.getUsrSignSignature() ) );
		        	
        		}
	
        	// Revocation is only considered after the signature itself has verified; a failed
        	// check is always SIGN_NOT_VERIFIED.
        	if ( !updated )
            	return SIGN_NOT_VERIFIED;
        	else
        		{
        			if ( Parameters.DIGITAL_SIGN_IN_CLIENT ) {
        			
        				// With SIGN_CHECK_REVOKED off, a valid client-side signature is always
        				// reported as SIGN_VERIFIED. With it on, any revoked-certs row for the
        				// signature's serial number downgrades the result, whatever the revocation
        				// date.
        				if (Parameters.SIGN_CHECK_REVOKED) {
        				RevokedCertsVo crv = RevokedCertsDAO.getInstance().getRevokedCertsVo(con, usrSignsVo.getUsrSignSerialNumber());
					        	
					        	if (crv != null) {
					        		
					        		return SIGN_VERIFIED_WITH_REVOKED_CERT;
					        		
					        	}
        				}
        				return SIGN_VERIFIED;
        			
        			}
        			else
        				{
        				// Any certificate status other than "0" counts as revoked;
        				// revokeCertificate sets the status to "1".
        				if ( !"0".equals( vo.getUsrCertStatus() ) )
        					return SIGN_VERIFIED_WITH_REVOKED_CERT;
        				else
                				return SIGN_VERIFIED;  
        				}
        		}
        }
        catch ( SignatureException signatureException )
        { 
            throw new DogmaException( signatureException );
        }
        catch ( InvalidKeyException iKException )
        { 
            throw new DogmaException( iKException );
        }
        catch ( InvalidKeySpecException iKSException )
        { 
            throw new DogmaException( iKSException );
        }
        catch ( NoSuchProviderException nSPException )
        { 
            throw new DogmaException( nSPException );
        }
        catch ( NoSuchAlgorithmException nSAException )
        { 
            throw new DogmaException( nSAException );
        }
        catch ( DAOException daoException )
        { 
            throw new DogmaException( daoException );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    } 
    
    /**
     * Combines per-signature results. Example: results VERIFIED and REVOKED give ok=1, revoked=1,
     * nok=0, so the second rule returns SIGN_VERIFIED_WITH_REVOKED_CERT. A null or empty
     * collection leaves every counter at zero and yields SIGN_NOT_VERIFIED. The first exception
     * from verifySignature aborts the loop.
     */
    public int verifyAllSignatures( Integer envId, Collection<Integer> signIds, String data )  throws DogmaException
    {
    	int ok = 0;
    	int nok = 0;
    	int revoked = 0;
    	int res = 0;
    	
    	if ( signIds != null ) {
	    	for (Integer i : signIds) {
	    		res = verifySignature( envId, i, data );
	    		if (res == SIGN_VERIFIED) ok++;
	    		else if (res == SIGN_VERIFIED_WITH_REVOKED_CERT) revoked++;
	    		else if (res == SIGN_NOT_VERIFIED) nok++;
	    	}
    	}
    	
    	// Any failed signature makes the whole set fail; revoked-only results still pass, but with
    	// the revoked code.
    	if (ok > 0 && nok == 0 && revoked == 0) return SIGN_VERIFIED;
    	else if (revoked > 0 && nok == 0) return SIGN_VERIFIED_WITH_REVOKED_CERT;
    	else return SIGN_NOT_VERIFIED;
    	
    }
    
    /**
     * Returns the stored Base64 PKCS#7 blob of one signature as raw bytes.
     */
    public byte[] downloadPKCS7( Integer envId, Integer signId )  throws DogmaException
    {
    	DBConnection con = DBManagerUtil.getApiaConnection();
        
        try
        {
            UsrSignsVo usrSignsVo = UsrSignsDAO.getInstance().getUsrSignsVo( con, envId, 
                    signId );

            return Base64.getDecoder().decode( usrSignsVo.getUsrSignPkcs7());
            
        }
        catch ( DAOException daoException ) 
        { 
            throw new DogmaException( daoException );
        }
        finally
        {
            DBManagerUtil.close( con );
        }
    
    }
    
    /**
     * Registers the SUN and Bouncy Castle providers before the key factory lookup; the key text
     * must be Base64 PKCS#8 for a DSA key.
     */
    private PrivateKey loadPrivateKey( String keyData ) throws DogmaException
    {
        try
        {
            SecurityProviderManager.addSunProvider();
            
            SecurityProviderManager.addBouncyCastleProvider();
            
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
                    Base64.getDecoder().decode( keyData ) );

            return KeyFactory.getInstance( keyAlgorithm ).generatePrivate( 
                    privateKeySpec );
        }
        catch ( InvalidKeySpecException invalidKeySpecException ) 
        { 
            throw new DogmaException( invalidKeySpecException );
        }
        catch ( NoSuchAlgorithmException noSuchAlgorithmException ) 
        { 
            throw new DogmaException( noSuchAlgorithmException );
        }
    }
    
    /**
     * Counterpart of decryptDes: pads short keys the same way, encrypts the UTF-8 text and returns
     * Base64 ciphertext.
     */
    private String encryptDes( String keyData, String textToEncrypt ) throws DogmaException
    {        
        try
        {
        	byte [] ckey = keyData.getBytes();
        	// DESKeySpec needs at least 8 key bytes, so any password shorter than 24 bytes is
        	// padded first.
        	if (ckey.length < 24)
        		ckey = padKey(ckey);
        	
            DESKeySpec desKeySpec = new DESKeySpec( ckey );
                    
            SecretKey key = SecretKeyFactory.getInstance( cipherAlgorithm ).generateSecret( 
                    desKeySpec );
             
            Cipher cipher = Cipher.getInstance( cipherAlgorithm );
                            
            cipher.init( Cipher.ENCRYPT_MODE, key );
                      
            byte[] cleartext = textToEncrypt.getBytes( "UTF8" );      
            byte[] ciphertext = cipher.doFinal( cleartext );              
            
            return Base64.getEncoder().encodeToString( ciphertext );
        }
        catch ( InvalidKeyException invalidKeyException ) 
        { 
            throw new DogmaException( invalidKeyException );
        }
        catch ( NoSuchPaddingException noSuchPaddingException ) 
        { 
            throw new DogmaException( noSuchPaddingException );
        }
        catch ( NoSuchAlgorithmException noSuchAlgorithmException ) 
        { 
            throw new DogmaException( noSuchAlgorithmException );
        }
        catch ( InvalidKeySpecException invalidKeySpecException ) 
        { 
            throw new DogmaException( invalidKeySpecException );
        }
        catch ( BadPaddingException badPaddingException ) 
        { 
            throw new DogmaException( badPaddingException );
        }
        catch ( IllegalBlockSizeException illegalBlockSizeException ) 
        { 
            throw new DogmaException( illegalBlockSizeException );
        }
        catch ( UnsupportedEncodingException unsupportedEncodingException ) 
        { 
            throw new DogmaException( unsupportedEncodingException );
        }
    }
    
    /**
     * Stretches or cuts a key to 24 bytes, filling missing positions with their own index.
     * Example: key "abc" becomes 'a','b','c',3,4,5,…,23. DES then reads only the first 8 bytes:
     * 'a','b','c',3,4,5,6,7.
     */
    private byte [] padKey(byte [] ckey) {
    	
    	byte [] npwd = new byte[24];
    	if (ckey.length < 24) {
    		for (int i=0; i<24; i++) {
    			if (ckey.length > i)
    				npwd[i] = ckey[i];
    			else
    				npwd[i] = (byte) i;
    		}
    	}
    	else if (ckey.length > 24) {
    		for (int i=0; i<24; i++) {
    			npwd[i] = ckey[i];
    		}
    	}
    	else return ckey;
    	
		return npwd;    	
    }
    
    /**
     * Reverses encryptDes: Base64-decodes, DES-decrypts with the same padded key and reads the
     * result as UTF-8. Every failure, including a wrong key, becomes the single "msgSigNotDec"
     * message.
     */
    private String decryptDes( String keyData, String textToEncrypt ) 
    throws DogmaException
    {        
        try
        {
        	byte [] ckey = keyData.getBytes();
        	if (ckey.length < 24)
        		ckey = padKey(ckey);
        	
            DESKeySpec desKeySpec = new DESKeySpec( ckey );
            
            SecretKey key = SecretKeyFactory.getInstance( cipherAlgorithm ).generateSecret( 
                    desKeySpec );
             
            Cipher cipher = Cipher.getInstance( cipherAlgorithm );
                            
            cipher.init( Cipher.DECRYPT_MODE, key );

            byte[] cleartext = cipher.doFinal(Base64.getDecoder().decode( textToEncrypt ) );              
            
            return new String(cleartext, "UTF8");
        }
        catch ( InvalidKeyException invalidKeyException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( NoSuchPaddingException noSuchPaddingException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( NoSuchAlgorithmException noSuchAlgorithmException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( InvalidKeySpecException invalidKeySpecException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( BadPaddingException badPaddingException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( IllegalBlockSizeException illegalBlockSizeException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
        catch ( UnsupportedEncodingException unsupportedEncodingException ) 
        { 
            throw new DogmaException( "msgSigNotDec" );
        }
    }
    
    /**
     * Parses DER or PEM X.509 bytes; parse errors become a DogmaException carrying the parser's
     * message.
     */
    private static Certificate parseCertificate( byte[] certificate ) throws DogmaException
    {
        Certificate cert;

        try
        {
            ByteArrayInputStream inStream = 
                new ByteArrayInputStream( certificate );
            cert = CertificateFactory.getInstance( "X.509" ).generateCertificate( 
                    inStream );
        }
        catch ( CertificateException cEx )
        {
            throw new DogmaException( "Error reading certiicate :" + cEx.getMessage() );
        }

        return cert;
    }

    /**
     * Flattens form field values into one string by appending each field id followed by its value
     * text. Example: field 7 with value "abc" gives "7abc", and a null value or a field without
     * values gives "7". The order follows the HashMap key iteration.
     */
    @Deprecated
    public static String prepareFormData( HashMap<Integer, FrmFldValueVo> data, 
            UserData userData )
    {
        StringBuffer returnValue = new StringBuffer();
        
        if ( data != null )
        {
            for ( Integer fldId : data.keySet() ) 
            {
                FrmFldValueVo frmFldValueVo = data.get( fldId );
                
                if ( frmFldValueVo != null )
                {
                    Collection<Object> values = frmFldValueVo.getValues();
                
                    if ( values != null && values.size() > 0 )
                    {
                        for ( Object object : values )
                        {
                            // Populating the objectValue and verify if is one
                            // object.
                            Object objectValue;
                            
                            if ( object == null )
                            {
                                objectValue = "";
                            }
                            else
                            {
                                objectValue = object;    
                            }
                            
                            // The deprecated getters return int fields, so year, month and day are
                            // added up into one Integer rather than joined as text.
                            if ( objectValue instanceof Date )
                            {
                                Date date = (Date)objectValue;
                                
                                objectValue = date.getYear() + date.getMonth()
                                    + date.getDate();
                            }
                            else if ( objectValue instanceof java.sql.Timestamp )
                            {
                                Timestamp timestamp = (Timestamp)objectValue;
                                
                                objectValue = timestamp.getYear() 
                                    + timestamp.getMonth() + timestamp.getDate();
                            }
                            
                            // Document fields are replaced by the hash from prepareDocumentData. A
                            // value given as a String is treated as a document id and loaded
                            // first. If that fails, the error is printed and the original value is
                            // used.
                            if ( frmFldValueVo.isDocument() )
                            {
                                if ( objectValue instanceof DocumentVo )
                                {
                                    try
                                    {
                                        objectValue = SignServices.prepareDocumentData(
                                            (DocumentVo)objectValue, userData );
                                    }
                                    catch ( DogmaException apiaException )
                                    {
                                        apiaException.printStackTrace();
                                    }
                                }
                                else if ( objectValue instanceof String )
                                {
                                    try
                                    {
                                        DocumentService documentService = 
                                            DocumentService.getInstance();
                                        
                                        DocumentVo documentVo = 
                                            documentService.loadDocument( 
                                            userData.getEnvironmentId(), 
                                            Integer.valueOf( (String)objectValue ), 
                                            userData );
                                        
                                        objectValue = SignServices.prepareDocumentData(
                                            documentVo, userData );
                                        
                                    }
                                    catch ( NumberFormatException nfe )
                                    {
                                        nfe.printStackTrace();
                                    }
                                    catch ( DogmaException apiaException )
                                    {
                                        apiaException.printStackTrace();
                                    }
                                    
                                }
                            }
                            
                            // The Integer id plus the String makes string concatenation, not an
                            // arithmetic sum.
                            returnValue.append( fldId + objectValue.toString() );
                        }    
                    }
                    else 
                    {
                        returnValue.append( fldId + "" );    
                    }
                }
                else
                {
                    returnValue.append( fldId + "" );
                }
            }
        }
        
        return returnValue.toString();
    }
    
    /**
     * Hashes a document's content. It picks the stored path under DOCUMENT_STORAGE unless the path
     * is null, "PATH" or "-", in which case it uses the temporary file. It Base64-encodes the file
     * in 1024-byte chunks and returns the MD5 digest of that text.
     */
    @Deprecated
    public static String prepareDocumentData( DocumentVo documentVo, UserData userData ) throws DogmaException
    {
        StringBuffer buffer = new StringBuffer();
        String file ="";
            
        if (documentVo.getDocPath() != null &&
        			!"PATH".equals(documentVo.getDocPath()) &&
        			!"-".equals(documentVo.getDocPath())) file = Parameters.DOCUMENT_STORAGE + 
                                          File.separator +
                                          documentVo.getDocPath();
        else file = documentVo.getTmpFilePath();
        
        // With no usable path, the document is reloaded to get a temporary file only when DOC_TYPE
        // is "2"; otherwise opening the empty name fails as an IOException.
        if (file==null || file.length() == 0) {
        	if ("2".equals(Parameters.DOC_TYPE)) file = DocumentService.getInstance().loadDocument(
        		    documentVo.getEnvId(),
        		    documentVo.getDocId(),
        		    userData ).getTmpFilePath();
        	
        }
        
        try
        {
            FileInputStream fileInpuSteam = new FileInputStream( file );
    
            BufferedInputStream bufferedInputStream = new BufferedInputStream( 
            		fileInpuSteam );
    
            int available;
            int bufferSize = 1024; 
            byte buffer2[] = new byte[bufferSize];
            // Reads while available() reports bytes; each pass encodes the whole 1024-byte buffer
            // as its own Base64 piece.
            while ( ( available = bufferedInputStream.available() ) != 0 )
            {
                bufferedInputStream.read( buffer2 );
                buffer.append( Base64.getEncoder().encodeToString( buffer2 ) );
            }
    
            bufferedInputStream.close();
            fileInpuSteam.close();
        }
        catch ( IOException ioException )
        {
            throw new DogmaException( ioException );
        }
        
        StringBuffer hash = new StringBuffer();
        
        try
        {
            MessageDigest digest = MessageDigest.getInstance( "MD5" );
            
            digest.update( buffer.toString().getBytes() );
            
            byte[] hash2 = digest.digest();
            
            // Each digest byte is appended as a signed decimal, so 0xF0 appears as "-16". Any
            // digest failure is swallowed and leaves an empty string.
            for ( int i = 0; i < hash2.length; i++)
            {
                hash.append( hash2[i] );
            }
        }
        catch ( Exception nSAException ) {}
        
        return hash.toString();
    }
    
    /**
     * True when any revoked-certs row exists for the serial number, regardless of its date; the
     * caller owns the connection.
     */
    public boolean isCertRevoked(DBConnection con, String usrCertSerNo) throws DogmaException {
    	
    	try {
			RevokedCertsVo crv = RevokedCertsDAO.getInstance().getRevokedCertsVo(
					con, usrCertSerNo);
			
			if (crv != null) return true;
			else return false;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    	
    }    
    
    /**
     * True only when a revocation row exists and reqDate is strictly after its revocation date; a
     * signing date on or before it counts as not revoked.
     */
    public boolean isCertRevoked(DBConnection con, String usrCertSerNo, Date reqDate) throws DogmaException {
    	
    	try {
			RevokedCertsVo crv = RevokedCertsDAO.getInstance().getRevokedCertsVo(
					con, usrCertSerNo);
			
			if (crv != null && reqDate.after(crv.getRevocationDate()))
				return true;
			else return false;
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    	
    }    
    
    /**
     * Returns a single entry keyed by form origin and id. Example: form 12 from an entity gives
     * "FRM_E_12", and the value is the data the implementation wants signed.
     */
    public HashMap<String, String> getDataToSignForm(Form form) throws DogmaException {
    	
    	IApiaSignature signImpl = createSignatureImpl();
    	String d = signImpl.getDataToSignForm(form);
    	HashMap<String, String> dataToSign = new HashMap<String, String>();
    	
    	String prefix = (form.isFromEntity())?"E":"P";   
    	
    	dataToSign.put("FRM_" + prefix + "_" + form.getFrmId(),d);
    	return dataToSign;
    			
    }
    
    /**
     * Keys the document's data-to-sign by origin and id. Example: document 5 from a process with
     * an embedded signature gives "DOC_P_5_EMBEDDED". If no origin flag matches, the key is empty
     * apart from any suffix.
     */
    public HashMap<String, String> getDataToSignFile(DocumentVo vo, DocumentOrigin documentOrigin, boolean renderPdf, UserData userData) throws DogmaException {
    	Document document = buildDocument(vo, documentOrigin, renderPdf, userData) ;
    	IApiaSignature signImpl = createSignatureImpl();
    	String d = signImpl.getDataToSignFile(document);
    	HashMap<String, String> dataToSign = new HashMap<String, String>();
    	
    	String id = "";
    	if (document.isFromEntity())
    		id = "DOC_E_" + vo.getDocId();
    	else if (document.isFromProcess())
    		id = "DOC_P_" + vo.getDocId();
    	else if (document.isFromEntityAttribute())
    		id = "ATTDOC_E_" + vo.getDocId();
    	else if (document.isFromProcessAttribute())
    		id = "ATTDOC_P_" + vo.getDocId();
    	// The suffix is added after the origin prefix, so it combines with any of the four
    	// prefixes.
    	if (document.hasEmbeddedSignature()) {
    		id += "_EMBEDDED"; 
    	}
    	
    	dataToSign.put(id,d);
    	
		return dataToSign;
    
    }
    
    /**
     * Loads the sign row and closes the connection before verifying. The stored public key,
     * signature, serial number and PKCS#7 are then handed with the form to the configured
     * implementation.
     */
    public List<VerificationResult> verifiySignature(Form form, Integer usrSignId, UserData userData) throws DogmaException {
    	
    	UsrSignsVo uv = null;
    	String data = null;
    	Document document = null;
    	
    	DBConnection con = DBManagerUtil.getApiaConnection();
    	try {
			uv = UsrSignsDAO.getInstance().getUsrSignsVo(con, userData.getEnvironmentId(), usrSignId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
            DBManagerUtil.close( con );
	    }
		
		// Create the apia signature instance
		biz.lanrevik.apia.signature.Signature signature = new biz.lanrevik.apia.signature.Signature(uv.getUsrSignPublicKey(), uv.getUsrSignSignature(), uv.getUsrSignSerialNumber(), uv.getUsrSignPkcs7());
    	
    	IApiaSignature signImpl = createSignatureImpl();
    	
    	// Each call gets a new implementation instance from createSignatureImpl.
    	return signImpl.verifyFormSignature(form, signature);
    	
    	
    }
    
    /**
     * Like the form variant, but the document must be rebuilt in the same way it was signed before
     * the implementation checks it.
     */
    public List<VerificationResult> verifiySignature(DocumentVo vo, DocumentOrigin documentOrigin, Integer usrSignId, UserData userData) throws DogmaException {
    	
    	UsrSignsVo uv = null;
    	Document document = null;
    	
    	DBConnection con = DBManagerUtil.getApiaConnection();
    	try {
			uv = UsrSignsDAO.getInstance().getUsrSignsVo(con, userData.getEnvironmentId(), usrSignId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
            DBManagerUtil.close( con );
	    }
	
		// Determine if the pdf is rendered or not by looking at the pkcs7 in usr_signs
		boolean renderPdf = (uv.getUsrSignPkcs7() == null || "".equals(uv.getUsrSignPkcs7()));
		// renderPdf is true only when the sign row has no PKCS#7 (null or empty).
		document = buildDocument(vo, documentOrigin, renderPdf, userData);
    	
		biz.lanrevik.apia.signature.Signature signature = new biz.lanrevik.apia.signature.Signature(uv.getUsrSignPublicKey(), uv.getUsrSignSignature(), uv.getUsrSignSerialNumber(), uv.getUsrSignPkcs7());
		
    	IApiaSignature signImpl = createSignatureImpl();
    	
    	return signImpl.verifyFileSignature(document, signature);
    	
    }
    
    /**
     * Prefers the value's temporary file path and reloads the document through DocumentService
     * only when that path is null or empty.
     */
    private Document buildDocument(DocumentVo vo, DocumentOrigin documentOrigin, boolean renderPdf, UserData userData) throws DogmaException {
    	
    	String file = vo.getTmpFilePath();
    	if (file == null || file.length() == 0) file = DocumentService.getInstance().loadDocument(
    			vo.getEnvId(), vo.getDocId(), userData).getTmpFilePath();
		return new Document(vo.getDocId(), file, documentOrigin, renderPdf);    	

    }

    /**
     * Instantiates the class named in Configuration.SIGNATURE_IMPLEMENTATION through its
     * no-argument constructor and casts it to IApiaSignature; loading or construction failures
     * become DogmaException.
     */
    private IApiaSignature createSignatureImpl() throws DogmaException {
    	
    	String signClassName = Configuration.SIGNATURE_IMPLEMENTATION;
        IApiaSignature signImpl = null;
        
        try {
			signImpl = (IApiaSignature) BusClassFactory.loadClass(signClassName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new DogmaException(e);
		} catch (InstantiationException e) {
			throw new DogmaException(e);
		} catch (IllegalAccessException e) {
			throw new DogmaException(e);
		}
        return signImpl;
    	
    }
        
    /**
     * Takes the sign data from the "execBean" session bean as a TaskBean. Only when that bean is
     * absent does it try "adminBean" as an EntInstanceListBean. Returns null when neither bean is
     * found.
     */
    public HashMap<String, String> getSignData( HttpServletRequest request, HttpServletResponse response) throws DogmaException {
    	
    	BasicBean bb = BasicAction.staticRetrieveBean( request, response, "execBean" );
    	HashMap<String, String> sfiles = null;
    	
    	if ( bb == null )
        {
    		BasicBean abb = BasicAction.staticRetrieveBean( request, response, "adminBean" );
	        if (abb != null) {
	        	sfiles = ((EntInstanceListBean)abb).getSignData(request);
	        }
        	
        }
        else
        {
            sfiles = ((TaskBean)bb).getSignData(request);
        }
    	
    	return sfiles;
    	
    }
}
