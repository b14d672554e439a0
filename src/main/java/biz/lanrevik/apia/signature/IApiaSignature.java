package biz.lanrevik.apia.signature;

import com.talvalor.DogmaException;

import java.util.List;

/**
 * For both forms and documents, this pairs producing the data to sign with verifying a signature
 * over that same object.
 */
public interface IApiaSignature {

	/**
	 * Returns the canonical String of form values and their respective form attribute ids.
	 * @param form - a structure representing a form
	 * @return The data to sign
	 * @throws DogmaException
	 */
	public String getDataToSignForm(final Form form) throws DogmaException;

	/**
	 * Returns the data to sign for a document.
	 * @param file - a structure representing a file 
	 * @return The data to sign
	 * @throws DogmaException 
	 */
	public String getDataToSignFile(final Document file) throws DogmaException;

	/**
	 * Verifies the signature of a form.
	 * @param form - a structure representing a form
	 * @param signature - an object representing a signature
	 * @return the list of verification results
	 * @throws DogmaException
	 */
	public List<VerificationResult> verifyFormSignature(final Form form, final Signature signature) throws DogmaException;

	/**
	 * Verifies the signature of a file.
	 * @param file - a structure representing a file. 
	 * @param signature - an object representing a signature
	 * @return the list of verification results
	 * @throws DogmaException
	 */
	public List<VerificationResult> verifyFileSignature(Document file, Signature signature) throws DogmaException;
	
	/**
	 * Verification results
	 */
	enum VerificationResult {
		/**
		 * Results group by prefix into signature outcomes, certificate and chain validity, and
		 * document state. Each verification returns a list of these results.
		 */
		SIGNATURE_VERIFIED,
		SIGNATURE_NOT_VERIFIED,
		SIGNATURE_CANNOT_BE_VERIFIED,
		
		CERTIFICATE_NOT_VALID,
		CERTIFICATE_REVOKED,
		CERTIFICATE_NOT_YET_VALID,
		CERTIFICATE_EXPIRED,
		CHAIN_NOT_YET_VALID,
		CHAIN_EXPIRED,
		DOCUMENT_MODIFIED,
		DOCUMENT_NOT_MODIFIED,		
		SIGNATURE_DOES_NOT_COVER_DOCUMENT;
	}
}
