package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.charts.ChartNewValueVo;
import com.talvalor.vo.custom.charts.ChartsDataVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean que se encarga de desplegar un gráfico, básicamente es seteado con un data vo el cual se
 * convierte a xml para ser enviado.
 *
 */
public class ChartBean extends DogmaAbstractNavigationBean {
		
	/**
	 * Data vo relacionado con el gráfico
	 */
	private ChartsDataVo chartData;
	/**
	 * Nuevos valores, mapa de ChartNewValueVo.
	 */
	private HashMap newValues;
		
	
	/**
	 * Must be called before getXmlChartData, which dereferences chartData.
	 */
	public void initBean(ChartsDataVo vo) {
		this.chartData = vo;
	}
	
	
	/**
	 * Charts have no paging, so every page is empty.
	 */
	public Collection gotoPage(int page, HttpServletRequest req) {	
		return new ArrayList();
	}


	/* --------------------------------------------
	 * ACCESO A MÉTODOS
	 -------------------------------------------- */
	/**
	 * Retorna los datos del chart en formato xml.
	 * 
	 * @return XML con la info del gráfico.
	 */
	public String getXmlChartData() {
		return this.chartData.toXml(true);
	} // getXmlChartData


	/**
	 * Retorna uno de los nuevos valores en formato XML
	 * 
	 * @param key
	 *            identificador del mapa
	 * @return XML con la info del nuevo valor.
	 */
	public String getXmlNewValue(Integer key) {
		// Returns an empty string when no map is set or the key has no value.
		if (null != this.newValues) {
			ChartNewValueVo vo = (ChartNewValueVo) this.newValues.get(key);
			if (null != vo) {
				return vo.toXml();
			}
		}
		return "";
	} // getXmlNewValue


	/**
	 * Obtiene la info de los widgets hijos que deben cargar información de históricos.
	 * 
	 * @param pidMapId
	 *            Identificador del widget.
	 * @return Mapa con info de hijos que deben cargar información de históricos.
	 */
	public HashMap getWidChiHistValues(Integer pidMapId) {
		try {
			return CoreFacade.getInstance().getWidChiHistValues(pidMapId);
		} catch (DogmaException ex) {
			addMessage(ex);
			// Null signals failure, and the error has already been queued as a message.
			return null;
		}
	} // getWidChiHistValues


	/**
	 * Retorna el valor mínimo de los históricos de los widgets.
	 * 
	 * @param widgets
	 *            Colección de widgets.
	 * @param values
	 *            Valores de los mapas
	 * @return valor mínimo
	 */
	public Double getMinValFromWidChiHistValues(Collection widgets, HashMap values) {
		Double minValue = null;

		if (null != widgets && widgets.size() > 0) {
			// busca entre los hijos el menor valor
			for (Object obj : widgets) {
				WidgetVo widgetVo = (WidgetVo) obj;
				// values maps a widget id to its CmbDataVo collection and must not be null when
				// widgets is non-empty. Widgets without entries are skipped.
				Collection coll = (Collection) values.get(widgetVo.getWidId());

				if (null != coll && coll.size() > 0) {
					Double aux;
					for (Object objX : coll) {
						CmbDataVo cmbVo = (CmbDataVo) objX;
						// Every value must parse as a number, or Double.valueOf throws
						// NumberFormatException. Null is returned when no value is found.
						aux = Double.valueOf(cmbVo.getValue());

						if (null == minValue || aux < minValue) {
							minValue = aux;
						}
					}
				}
			}
		}
		return minValue;
	} // getMinValFromWidChiHistValues


	/**
	 * Retorna el valor máximo de los históricos de los widgets.
	 * 
	 * @param widgets
	 *            Colección de widgets.
	 * @param values
	 *            Valores de los mapas
	 * 
	 * @return valor máximo
	 */
	public Double getMaxValFromWidChiHistValues(Collection widgets, HashMap values) {
		Double maxValue = null;

		if (null != widgets && widgets.size() > 0) {
			// busca entre los hijos el mayor valor
			for (Object obj : widgets) {
				WidgetVo widgetVo = (WidgetVo) obj;
				Collection coll = (Collection) values.get(widgetVo.getWidId());

				if (null != coll && coll.size() > 0) {
					Double aux;
					for (Object objX : coll) {
						CmbDataVo cmbVo = (CmbDataVo) objX;
						// Same rules as for the minimum: numeric values only, and null when there
						// are none.
						aux = Double.valueOf(cmbVo.getValue());

						if (null == maxValue || aux > maxValue) {
							maxValue = aux;
						}
					}
				}
			}
		}
		return maxValue;
	} // getMaxValFromWidChiHistValues
	
	
	public HashMap getNewValues() {
		return newValues;
	}
	public void setNewValues(HashMap newValues) {
		this.newValues = newValues;
	}
	
}
