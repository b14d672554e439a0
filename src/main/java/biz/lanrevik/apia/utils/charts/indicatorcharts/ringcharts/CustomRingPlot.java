/*
 * Extends the JFreeChart ring plot so that, after the normal drawing of a section, the first
 * section's value is written as text in the middle of the ring. That value is read as an angle out
 * of 360, rescaled to maxValue, formatted by decimal count and type, and painted in the configured
 * font and colour. The styling lives in public fields, also reachable through getters and setters,
 * whose defaults partly come from CustomRingChart.
 */
package biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.PiePlotState;
import org.jfree.chart.plot.RingPlot;
import org.jfree.data.general.PieDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.TextAnchor;

public class CustomRingPlot extends RingPlot {
	/***
	 * Texto en el centro cual sera el tipo de fuente que se ocupara 
	 ***/
	public String              centerTextFontName		= CustomRingChart.RING_CHART_VALUE_FONT_NAME;
	/***
	 * Estilo de la fuente 
	 ***/
	public int  				centerTextFontStyle  	= Font.BOLD;
	/***
	 * Tamaño de la fuente 
	 ***/
	public int 				centerTextFontSize 		= 24;	
	/***
	 * Color de la fuente 
	 ***/
	public Color				centerTextFontColor  	= CustomRingChart.RING_CHART_VALUE_COLOR;		
	/***
	 * Si sera mostrado el valor en el centro del RingPlot
	 ***/
	public boolean				showCenterTextValue		= true;
	/***
	 * Valor maximo que se desea tener el RingPlot 
	 ***/
	public double				maxValue				= CustomRingChart.MAX_VALUE;
	/***
	 * Cantidad de decimales que se desea implementar 
	 ***/
	public int					cantDecimals			= 0;
	/***
	 * 0 sin ningun % , 1 valor numericamente, 2 porciento
	 ***/
	public int					valueType				=2;	//Porcent	
	
	public CustomRingPlot(PieDataset dataset) {
		super(dataset);
	}
	
	/***
	 * Dibuja la RingPlot
	 ***/
	@Override
	protected void drawItem(Graphics2D g2, int section, Rectangle2D dataArea,PiePlotState state, int currentPass) {
		// The parent draws the segment first, so the label painted below lies over section 0's
		// drawing in this pass.
		super.drawItem(g2, section, dataArea, state, currentPass);
		
		if(this.showCenterTextValue){
			// handle the center text - required for a donut chart only...
			if (currentPass == 1 && section == 0) {
				
				// Only pass 1 of section 0 gets here, so the label is drawn once per render and
				// always shows the first dataset item.
				Number value = getDataset().getValue(section);
				
				// Built from the current fields on every draw, so setter changes show on the next
				// repaint.
				g2.setFont(new Font(this.centerTextFontName, this.centerTextFontStyle, this.centerTextFontSize));
				g2.setPaint(this.centerTextFontColor);
				
				// For example a value of 180 with maxValue 100 gives 180 * 100 / 360 = 50.
				Double scaledValue = value.doubleValue() * this.maxValue / 360.0;
				
				String label= "";
				
				// intValue truncates, so 49.9 shows as 49; a decimal count outside 0 to 2 leaves
				// the text empty apart from any percent sign.
				if(this.cantDecimals==0 || this.valueType==0)
					label= Integer.toString(scaledValue.intValue());
				else if( this.cantDecimals==1 )
					label= (Math.round(scaledValue*10.0)/10.0) + "";
				else if(this.cantDecimals==2)
					label= (Math.round(scaledValue*100.0)/100.0) + "";

				// Type 2 gives text such as 50%, type 1 the bare number.
				if(this.valueType==2)
					label+= "%";
									
				// TextAnchor.CENTER centres the text on both axes at the middle of the data area.
				TextUtilities.drawAlignedString(label, g2,
						(float) dataArea.getCenterX(),
						(float) dataArea.getCenterY(), TextAnchor.CENTER);
			}
		}
	}

	public String getCenterTextFontName() {
		return centerTextFontName;
	}
	public void setCenterTextFontName(String centerTextFontName) {
		this.centerTextFontName = centerTextFontName;
	}
	public int getCenterTextFontStyle() {
		return centerTextFontStyle;
	}
	public void setCenterTextFontStyle(int centerTextFontStyle) {
		this.centerTextFontStyle = centerTextFontStyle;
	}
	public int getCenterTextFontSize() {
		return centerTextFontSize;
	}
	public void setCenterTextFontSize(int centerTextFontSize) {
		this.centerTextFontSize = centerTextFontSize;
	}
	public Color getCenterTextFontColor() {
		return centerTextFontColor;
	}
	public void setCenterTextFontColor(Color centerTextFontColor) {
		this.centerTextFontColor = centerTextFontColor;
	}
	public boolean isShowCenterTextValue() {
		return showCenterTextValue;
	}
	public void setShowCenterTextValue(boolean showCenterTextValue) {
		this.showCenterTextValue = showCenterTextValue;
	}
	/**
	 * maxValue is the label shown for a value of 360, since the scaling divides by that fixed full
	 * turn.
	 */
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public int getCantDecimals() {
		return cantDecimals;
	}
	public void setCantDecimals(int cantDecimals) {
		this.cantDecimals = cantDecimals;
	}
	public int getValueType() {
		return valueType;
	}
	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	
	
}
