/*
 * Supplies JFreeChart category item labels that are each cell value's own toString, so
 * generateLabel does not apply the NumberFormat given to the superclass. Row and column labels
 * come back null.
 */
package biz.lanrevik.apia.utils;

import java.text.NumberFormat;

import org.jfree.chart.labels.AbstractCategoryItemLabelGenerator;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

public class CustomLabelGenerator extends AbstractCategoryItemLabelGenerator implements CategoryItemLabelGenerator {

	private static final long serialVersionUID = -5396518190267717594L;

	public CustomLabelGenerator() {
		super("", NumberFormat.getInstance());
	}

	@Override
	public String generateLabel(CategoryDataset dataset, int series, int category) {
		Object value = null;
		value = dataset.getValue(series, category);
		return value.toString();
	}

	@Override
	public String generateRowLabel(CategoryDataset dataset, int row) {
		return null;
	}

	@Override
	public String generateColumnLabel(CategoryDataset dataset, int column) {
		return null;
	}

}
