package biz.lanrevik.apia.web.bean.generic;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ObjAccessVo;

import java.util.Collection;

/**
 * Bean con permisos user/pools.
 * El método getOnlyView retorna, por defecto, false.
 */
public interface IPermissionBean {

    public void setPermissions(Collection<ObjAccessVo> permissions);
    
    /** 
     * Retorna la id del objeto en cuestion 
     * @return id del objeto
     */
    public Integer getObjectId();    

    /** 
     * Retorna el flag del objeto en cuestion. Por defecto devuelve -1.
     * 
     * @return flag del objeto
     */
    public default int  getObjectFlag(){
        return -1;
    }
    
    /**
     * Retorna los permisos de un objeto
     * 
     * @return permisos del objeto
     */
    public Collection<ObjAccessVo> getPermissions();

    public void checkOnlyView(HttpServletRequestResponse request);
    
    /**
     * Permite saber si la vista está en modo solo lectura
     * @return boleano indicando si la ventana está en modo solo lectura
     */
    public default boolean getOnlyView(){
        return false;
    }
}
