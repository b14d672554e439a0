package biz.lanrevik.apia.file;

import java.io.File;

public interface FileContentExtractor {

	/**
	 * Retorna el texto contenido en el archivo
	 * @param f
	 * @return el texto del archivo
	 * @throws FileContentException
	 */
	public String getContent(File f) throws FileContentException;

}
