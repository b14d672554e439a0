package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonBusBusEntityVo;
import com.st.util.FlagUtil;

/**
 * Keyed by monBusId and busEntId. It also holds the entity name and query names, which live only
 * in this class and are set apart from the base class ids.
 */
public class MonBusBusEntityVo extends AbstractMonBusBusEntityVo {

	private static final long serialVersionUID = 1519830101586674412L;

	/**
	 * <i>Flag<i> que indica si se debe visualizar el elemento con excepción.
	 */
	public static final int FLAG_IS_ELEMENT_EXCEPTION = 0;

	/**
	 * <i>Flag<i> que indica si se debe visualizar el instancia con excepción.
	 */
	public static final int FLAG_IS_INSTANCE_EXCEPTION = 1;

	/**
	 * <i>Flag<i> que indica si el elemento se debe visualizar por medio de una
	 * vista.
	 */
	public static final int FLAG_IS_VIEW = 2;

	/**
	 * Nombre de la entidad.
	 */
	private String busEntName;

	/**
	 * Nombre de la consulta de elementos relacionados.
	 */
	private String qryNameEleRelated;

	/**
	 * Nombre de la consulta de propiedades de los elementos.
	 */
	private String qryNameEleProperties;

	/**
	 * Nombre de la consulta de instancias de los elementos.
	 */
	private String qryNameEleInstances;

	/**
	 * Nombre de la consulta de elementos relacionados de la instancia.
	 */
	private String qryNameInstRelated;

	/**
	 * Nombre de la consulta de propiedades de la instancia.
	 */
	private String qryNameInstProperties;

	/**
	 * Nombre de la consulta de propiedades dependientes.
	 */
	private String qryNameDepProperties;

	/**
	 * Constructor del objeto.
	 */
	public MonBusBusEntityVo() {
	}

	/**
	 * Constructor del objeto.
	 */
	public MonBusBusEntityVo(Integer monBusId, Integer busEntId, String busEntName) {
		// Neither constructor sets the entity sync type, and this one leaves every query name
		// null.
		setMonBusId(monBusId);
		setBusEntId(busEntId);
		this.busEntName = busEntName;
	}

	/**
	 * Constructor del objeto.
	 */
	public MonBusBusEntityVo(Integer monBusId, Integer busEntId) {
		setMonBusId(monBusId);
		setBusEntId(busEntId);
	}

	/**
	 * Permite obtener el valor de un flag a partir de los flags del objeto.
	 * 
	 * @param index Posición del flag.
	 * @return Valor del flag.
	 */
	public boolean getFlagValue(int index) {
		// index should be one of the FLAG_ constants of this class.
		return FlagUtil.getFlagValue(getMonBusBusEntFlags(), index);
	}

	/**
	 * Permite establecer el valor de un flag en los flags del objeto.
	 * 
	 * @param index Posición del flag.
	 * @param value Valor del flag.
	 */
	public void setFlagValue(int index, boolean value) {
		// Read-modify-write: the string returned by FlagUtil replaces the whole flag string.
		setMonBusBusEntFlags(FlagUtil.setFlagValue(getMonBusBusEntFlags(), index, value));
	}

	/**
	 * Permite validar si la entidad tiene alguna consulta definida.
	 * 
	 * @return {@code TRUE} Si la entidad tiene alguna consulta definida.
	 */
	public boolean hasQueryDefined() {
		// Only the query id fields are checked, never the name fields held here. A name set
		// without an id does not count, and any single non-null id returns true.
		if (getQryIdDepProperties() != null) {
			return true;
		}
		if (getQryIdEleInstances() != null) {
			return true;
		}
		if (getQryIdEleProperties() != null) {
			return true;
		}
		if (getQryIdEleRelated() != null) {
			return true;
		}
		if (getQryIdInstProperties() != null) {
			return true;
		}
		if (getQryIdInstRelated() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return busEntName Atributo del objeto de negocio.
	 */
	public String getBusEntName() {
		return busEntName;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param busEntName Atributo del objeto de negocio.
	 */
	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameEleRelated Atributo del objeto de negocio.
	 */
	public String getQryNameEleRelated() {
		return qryNameEleRelated;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameEleRelated Atributo del objeto de negocio.
	 */
	public void setQryNameEleRelated(String qryNameEleRelated) {
		this.qryNameEleRelated = qryNameEleRelated;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameEleProperties Atributo del objeto de negocio.
	 */
	public String getQryNameEleProperties() {
		return qryNameEleProperties;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameEleProperties Atributo del objeto de negocio.
	 */
	public void setQryNameEleProperties(String qryNameEleProperties) {
		this.qryNameEleProperties = qryNameEleProperties;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameEleInstances Atributo del objeto de negocio.
	 */
	public String getQryNameEleInstances() {
		return qryNameEleInstances;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameEleInstances Atributo del objeto de negocio.
	 */
	public void setQryNameEleInstances(String qryNameEleInstances) {
		this.qryNameEleInstances = qryNameEleInstances;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameInstRelated Atributo del objeto de negocio.
	 */
	public String getQryNameInstRelated() {
		return qryNameInstRelated;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameInstRelated Atributo del objeto de negocio.
	 */
	public void setQryNameInstRelated(String qryNameInstRelated) {
		this.qryNameInstRelated = qryNameInstRelated;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameInstProperties Atributo del objeto de negocio.
	 */
	public String getQryNameInstProperties() {
		return qryNameInstProperties;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameInstProperties Atributo del objeto de negocio.
	 */
	public void setQryNameInstProperties(String qryNameInstProperties) {
		this.qryNameInstProperties = qryNameInstProperties;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return qryNameDepProperties Atributo del objeto de negocio.
	 */
	public String getQryNameDepProperties() {
		return qryNameDepProperties;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param qryNameDepProperties Atributo del objeto de negocio.
	 */
	public void setQryNameDepProperties(String qryNameDepProperties) {
		this.qryNameDepProperties = qryNameDepProperties;
	}

}
