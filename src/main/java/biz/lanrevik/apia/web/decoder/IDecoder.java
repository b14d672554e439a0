package biz.lanrevik.apia.web.decoder;

/**
 * Interface del decoder de los datos.
 */
public interface IDecoder {

	/**
	 * decode turns a value into display text and encode turns text back. Implementations return a
	 * String when the input is not a String.
	 */
	public String decode(Object obj);
	
	public Object encode(Object obj);
	
}
