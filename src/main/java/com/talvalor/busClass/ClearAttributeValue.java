package com.talvalor.busClass;

/**
 * Esta clase limpia un atributo. Recibe 2 parámetros:
 * TYPE: 'E' si el atributo está en la entidad actual; cualquier otro valor, en el proceso actual.
 * ATT_NAME: nombre del atributo a limpiar.
 */
public class ClearAttributeValue extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		String type = this.getParameter("TYPE").getValueAsString();
		String attName = this.getParameter("ATT_NAME").getValueAsString();
		// TYPE is compared ignoring case, and the attribute name is upper-cased before lookup.
		if ("E".equalsIgnoreCase(type))
			this.getCurrentEntity().getAttribute(attName.toUpperCase()).clear();
		else
			this.getCurrentProcess().getAttribute(attName.toUpperCase()).clear();
	}

}
