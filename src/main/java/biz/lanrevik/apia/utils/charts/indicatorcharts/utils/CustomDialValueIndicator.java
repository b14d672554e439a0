package biz.lanrevik.apia.utils.charts.indicatorcharts.utils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.plot.dial.DialValueIndicator;

/**
 * The value written on a dial (velocimeter, kind 1, and scale, kind 2, of ChartUtils): the text
 * only, without the box JFreeChart draws around it, and followed by "%" when the value is a
 * percentage, whatever number format is set.
 */
public class CustomDialValueIndicator extends DialValueIndicator {

	private static final long serialVersionUID = -4367820191851478170L;

	private final boolean percentage;

	/**
	 * @param id id of the indicator shown (the same text is drawn for every indicator)
	 * @param datasetIndex dataset of the plot whose value is written
	 * @param isPercentage whether "%" follows the value
	 * @param kind 1 velocimeter, 2 scale (both are drawn alike)
	 */
	public CustomDialValueIndicator(Integer id, int datasetIndex, boolean isPercentage, int kind) {
		super(datasetIndex);
		this.percentage = isPercentage;
		Color transparent = new Color(0, 0, 0, 0);
		setBackgroundPaint(transparent);
		setOutlinePaint(transparent);
		setNumberFormat(getNumberFormat());
	}

	@Override
	public void setNumberFormat(NumberFormat formatter) {
		if (percentage && formatter instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) formatter.clone();
			if (!df.getPositiveSuffix().endsWith("%")) {
				df.setPositiveSuffix(df.getPositiveSuffix() + "%");
				df.setNegativeSuffix(df.getNegativeSuffix() + "%");
			}
			formatter = df;
		}
		super.setNumberFormat(formatter);
	}
}
