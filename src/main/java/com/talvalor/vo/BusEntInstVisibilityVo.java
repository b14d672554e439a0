package com.talvalor.vo;

import biz.lanrevik.sdk.util.FlagUtil;

import com.talvalor.vo.gen.AbstractBusEntInstVisibilityVo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Este objeto cont&eacute;m informaci&oacute;n respecto a la visibilidad
 * que una instancia de entidad tiene, incluyendo el permiso de
 * actualizaci&oacute;n.
 */
@SuppressWarnings("serial")
public class BusEntInstVisibilityVo extends AbstractBusEntInstVisibilityVo {
	
	private static final long serialVersionUID = 7135484719361570947L;
	
	/**
	 * Indica si se tiene el permiso para actualizaci&oacute;n.
	 */
	public static final int FLAG_CAN_UPDATE = 0;
	
	private String poolName;
	
	/**
	 * M&eacute;todo used to check if this object belongs to a collection,
	 * that is, if the collection contains an element for which
	 * <code>isSame</code> returns true.
	 * @param collection collecci&oacute;n a verificar y de la que se
	 * evaluar&aacute; si esta entidad se incluye.
	 * @return true si encuentra match, en otro caso false.
	 */
	public boolean belongsTo(Collection<BusEntInstVisibilityVo> collection){
		// A null or empty collection gives false. Matching uses isSame, not equals, and stops at
		// the first match; containsEqual is the equals-based variant.
		if(collection != null){
			Iterator<BusEntInstVisibilityVo> iter = collection.iterator();
			while(iter.hasNext()){
				BusEntInstVisibilityVo busEntInstVisiVo = iter.next();
				if(this.isSame(busEntInstVisiVo)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Este m&eacute;todo verifica si la coleccion contiene alguna entidad
	 * de visibilidad igual (equals) a la aqu&iacute; proporcionada.
	 * @param collection lista contra la cual se compara.
	 * @return true si encuentra match, en otro caso false.
	 */
	public boolean containsEqual(Collection<BusEntInstVisibilityVo> collection){
		// A null or empty collection gives false. Matching uses equals, so the result can differ
		// from belongsTo for the same collection.
		if(collection != null){
			Iterator<BusEntInstVisibilityVo> iter = collection.iterator();
			while(iter.hasNext()){
				BusEntInstVisibilityVo busEntInstVisiVo = iter.next();
				if(this.equals(busEntInstVisiVo)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Obtiene el nombre de la piscina a la cual pertenece esta instancia
	 * de entidad.
	 * @return nombre de la piscina.
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * Asigna el nombre de la piscina a la cual pertenece esta instancia
	 * de entidad.
	 * @param poolName nombre de la piscina.
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * M&eacute;todo de acceso para obtener el <i>flag</i> de
	 * <b>se puede actualizar</b>.
	 * @return true si se tiene el flag.
	 */
    public boolean canUpdate(){
        // FLAG_CAN_UPDATE is the index of this flag inside the busEntInstVisFlags value handed to
        // FlagUtil.
        return FlagUtil.getFlagValue(this.getBusEntInstVisFlags(), FLAG_CAN_UPDATE);
    }

    /**
     * M&eacute;todo de acceso para definir el <i>flag</i> de
     * <b>se puede actualizar</b>.
     * @param canUpdate para definir el flag.
     */
    public void setCanUpdate(boolean canUpdate){
        // Starts from the current flags value rather than zero, so the other flags stored there
        // are passed to FlagUtil along with this one.
        setBusEntInstVisFlags(FlagUtil.setFlagValue(getBusEntInstVisFlags(), FLAG_CAN_UPDATE, canUpdate));
    }    

}
