package biz.lanrevik.apia.web.tag;

/**
 * Default page attribute name for iteration results. DependencyTag uses it for both saveOn and
 * from.
 */
public interface IBasicSupport {

	/**
	 * Id que se asigna al objeto resultante de una iteracion.
	 */
	public static final String RESULT_OBJ_ID = "resultObjId";

}
