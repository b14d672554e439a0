/*
 * Contract through which DocTypePermittedBean reads an object's id and type and stores its
 * permitted document types.
 */
package biz.lanrevik.apia.web.bean.generic;

import com.talvalor.vo.DocTypePermittedVo;

import java.util.Collection;

public interface IDocTypePermittedBean {
	public static final String TYPE_ENTITY = "E";
	public static final String TYPE_PROCESS = "P";
	
	public void setDocTypePermitted(Collection<DocTypePermittedVo> docTypesPermited);
	public Integer getObjectId();
	public String getObjectType();
	public Collection<DocTypePermittedVo> getDocTypePermited();
}
