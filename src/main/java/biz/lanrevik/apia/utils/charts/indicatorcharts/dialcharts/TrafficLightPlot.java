package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.indicatorcharts.countercharts.CounterChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.ValueDataset;
import org.jfree.io.SerialUtilities;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.jfree.util.ObjectUtilities;
import org.jfree.util.PaintUtilities;

/**
 * A traffic light plot.  A dataset (with a single value) is used to
 * determine the color of the circle representing the traffic light circle.
 */
public class TrafficLightPlot extends Plot implements Serializable, Cloneable{

	/**
	 * Changing this makes previously serialized plots unreadable.
	 */
	private static final long serialVersionUID = 1543441478130835410L;
	public static final int TRAFFIC_LIGHT_STYLE_1 = 1;

	// CONSTANTS
	static final Paint DEFAULT_DIAL_BACKGROUND_PAINT = Color.black;
    static final Font DEFAULT_VALUE_FONT = new Font("SansSerif", Font.BOLD, 96);
    static final Paint DEFAULT_VALUE_PAINT = Color.BLACK;
    public static final float DEFAULT_RECTANGLE_SIZE = 10;
    public static final float DEFAULT_CIRCLE_SIZE = DEFAULT_RECTANGLE_SIZE;
    public static final float DEFAULT_BORDER_SIZE = 3;
    public static final Font DEFAULT_LABEL_FONT = new Font("SansSerif", Font.BOLD, 10);
    static final Font DEFAULT_SUBTITLE_FONT = new Font("Dialog", Font.BOLD, 11);
    
    private boolean drawBorder;
    private Color borderColor;
    private float borderWidth; 
	
    private ValueDataset dataset;  // the dataset is allowed to contain only a single value...this is VALUE which determines the Zone the Value lies within
    private String label; // when set, space is reserved below the light
    
    private String refreshMsg;    
    
    private Font valueFont;
    private transient Paint valuePaint;
    
    private NumberFormat valueLabelFormat;
    
    private transient Paint dialOutlinePaint;
    private transient Paint dialBackgroundPaint = CounterPlot.DEFAULT_DIAL_BACKGROUND_PAINT;
   
    private boolean showPercent;
    
    private Collection<TL_Zone> zones; // the range of zones the VALUE is allowed to be in
    private int valueFontSize;
    
    /** A static instance of the localization resources (a singleton). */
    protected static ResourceBundle localizationResources =
        ResourceBundle.getBundle("org.jfree.chart.plot.LocalizationBundle");
    
    public TrafficLightPlot()
    {
    	// No dataset, label or refresh message. The value label starts at size 1, and the border
    	// is drawn.
    	this(null, null, null, TRAFFIC_LIGHT_STYLE_1, false, true);
    }

    /**
     * Creates a new traffic light plot with the given dataset.  The dataset is
     * allowed to be <code>null</code>.
     *     
     * @param dataset  the dataset (<code>null</code> permitted).
     * @param label    the label; when not empty, space is reserved below the light.
     * @param refreshMsg  the refresh message drawn below the value.
     * @param style  the initial font size of the value label.
     * @param showPercent  whether a percent sign is appended to the value.
     * @param drawBorder  whether the border of the light is drawn.
     */
    public TrafficLightPlot(ValueDataset dataset, String label, String refreshMsg, int style, boolean showPercent, boolean drawBorder) {
        super();
        this.valueLabelFormat = NumberFormat.getInstance();   	
        this.zones = null;

        this.label = label;
        this.refreshMsg = refreshMsg;        

        setDataset(dataset);
        // The style value is used directly as the point size of the value label; drawValueLabel
        // may lower it later.
        this.valueFontSize = style;
        this.showPercent = showPercent;
        this.drawBorder = drawBorder;
        this.valuePaint = CounterChart.COUNTER_TRAFFIClIGHT1_VALUE_COLOR;
        
    }

	
    /**
     * Returns the font for the value label.
     *
     * @return The value label font (possibly <code>null</code>).
     *
     * @see #setValueFont(java.awt.Font)
     */
    public Font getValueFont() {
        return this.valueFont;
    }

    /**
     * Sets the font for the value label and notifies registered listeners that
     * the plot has been modified.
     *
     * @param font  the font (<code>null</code> not permitted).
     *
     * @see #getValueFont()
     */
    public void setValueFont(Font font) {
        if (font == null) {
            throw new IllegalArgumentException("Null 'font' argument.");
        }
        this.valueFont = font;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the paint used to display the value label.
     *
     * @return The paint (never <code>null</code>).
     *
     * @see #setValuePaint(Paint)
     */
    public Paint getValuePaint() {
        return this.valuePaint;
    }

    /**
     * Sets the paint for the value label and notifies registered listeners that
     * the plot has been modified.
     *
     * @param paint  the paint (<code>null</code> not permitted).
     *
     * @see #getValuePaint()
     */
    public void setValuePaint(Paint paint) {
        if (paint == null) {
            throw new IllegalArgumentException("Null 'paint' argument.");
        }
        this.valuePaint = paint;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the paint used to fill the dial background.
     *
     * @return The paint (possibly <code>null</code>).
     *
     * @see #setDialBackgroundPaint(Paint)
     */
    public Paint getDialBackgroundPaint() {
        return this.dialBackgroundPaint;
    }

    /**
     * Returns the number format used for the value label.
     *
     * @return An instance of <code>NumberFormat</code>. never
     *     <code>null</code>.
     *
     * @see #setValueLabelFormat(NumberFormat)
     */
    public NumberFormat getValueLabelFormat() {
        return this.valueLabelFormat;
    }

    /**
     * Sets the number format used for the value label and notifies
     * registered listeners that the plot has been modified.
     *
     * @param format  the format (<code>null</code> not permitted).
     *
     * @see #getValueLabelFormat()
     */
    public void setValueLabelFormat(NumberFormat format) {
        if (format == null) {
            throw new IllegalArgumentException("Null 'format' argument.");
        }
        this.valueLabelFormat = format;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Sets the paint to use to fill the background of the dial and notifies
     * registered listeners that the plot has been modified.
     *
     * @param paint  the paint (<code>null</code> permitted).
     *
     * @see #getDialBackgroundPaint()
     */
    public void setDialBackgroundPaint(Paint paint) {
        this.dialBackgroundPaint = paint;
        notifyListeners(new PlotChangeEvent(this));
    }

    
    /**
     * Returns a flag that controls whether or not the plots border is drawn
     * 
     * @return true if the border is drawn.
     */
    public boolean getDrawBorder(){ return this.drawBorder;}
    
    /**
     * Sets the DrawBorder flag that controls whether or not the plots border is drawn
     * and notifies registered listeners that the plot has been modified.
     * @param drawBorder
     */
    public void setDrawBorder( boolean drawBorder)
    {
    	this.drawBorder = drawBorder;
        notifyListeners(new PlotChangeEvent(this));
    }
    
    /**
     * Returns the paint used to draw the outline of the dial.
     *
     * @return The paint (possibly <code>null</code>).
     *
     * @see #setDialOutlinePaint(Paint)
     */
    public Paint getDialOutlinePaint() {
        return this.dialOutlinePaint;
    }

    /**
     * Adds a zone whose color is used when the value lies within
     * [min, max) and notifies registered listeners that the plot has been
     * modified.
     *
     * @param Name  the zone name.
     * @param min  the lower bound, inclusive (<code>null</code> not permitted).
     * @param max  the upper bound, exclusive (<code>null</code> not permitted).
     * @param color  the zone color (<code>null</code> not permitted).
     */
    public void addZone(String Name, Double min, Double max, Color color) {
    	if(min == null){
    		 throw new IllegalArgumentException("Null 'min' argument.");
    	}
    	if(max == null){
    		 throw new IllegalArgumentException("Null 'max' argument.");
    	}
    	// Equal bounds are rejected too, so every zone covers a non-empty half-open range.
    	// Overlapping and duplicate zones are accepted.
    	if(min >= max){
    		 throw new IllegalArgumentException("'max' argument must be grater than 'min' argument");
    	}
    	if(color == null){
   		 throw new IllegalArgumentException("Null 'color' argument.");
    	}
    	// The list is created on first use; until then getZones returns null.
    	if(zones == null){
    		zones = new ArrayList<TrafficLightPlot.TL_Zone> ();
    	}
        this.zones.add(new TL_Zone(Name, min, max, color));
        notifyListeners(new PlotChangeEvent(this));
    }
    
    /**
     * Sets the paint used to draw the outline of the dial and notifies
     * registered listeners that the plot has been modified.
     *
     * @param paint  the paint (<code>null</code> permitted).
     *
     * @see #getDialOutlinePaint() 
     */
    public void setDialOutlinePaint(Paint paint) {
        this.dialOutlinePaint = paint;
        notifyListeners(new PlotChangeEvent(this));
    }

    /**
     * Returns the dataset for the plot.
     *
     * @return The dataset (possibly <code>null</code>).
     *
     * @see #setDataset(ValueDataset)
     */
    public ValueDataset getDataset() {
        return dataset;
    }

    /**
     * Sets the dataset for the plot, replacing the existing dataset if there
     * is one.
     *
     * @param dataset  the dataset (<code>null</code> permitted).
     *
     * @see #getDataset()
     */
    public void setDataset(ValueDataset dataset) {

        // if there is an existing dataset, remove the plot from the list of
        // change listeners...
        ValueDataset existing = this.dataset;
        if (existing != null) {
            // Detaches from the old dataset so its later changes no longer reach this plot.
            existing.removeChangeListener(this);
        }

        // set the new dataset, and register the chart as a change listener...
        this.dataset = dataset;
        if (dataset != null) {
            // The plot joins the new dataset's group.
            setDatasetGroup(dataset.getGroup());
            dataset.addChangeListener(this);
        }

        // send a dataset change event to self...
        DatasetChangeEvent event = new DatasetChangeEvent(this, dataset);
        // Fires a change event even when the dataset is cleared to null, so listeners redraw.
        datasetChanged(event);

    }
    
    /**
     * Draws the plot on a Java 2D graphics device (such as the screen or a 
     * printer).
     *
     * @param g2  the graphics device.
     * @param area  the area within which the plot (including axis labels)
     *              should be drawn.
     * @param anchor  the anchor point (<code>null</code> permitted).
     * @param parentState  the state from the parent plot, if there is one.
     * @param info  collects info about the drawing (<code>null</code> permitted).
     */
    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor,
                     PlotState parentState,
                     PlotRenderingInfo info) {
    	
        if (info != null) {
            info.setPlotArea(area);
        }

    	
    	// The light's frame leaves a 10-unit margin on every side, plus 20 more at the bottom when
    	// a label is set. Example: an area at (0,0) sized 200 by 150 gives a frame at (10,10)
    	// sized 180 by 130, or 180 by 110 with a label.
    	double height = area.getHeight() - 20;
    	if(this.label != null && !"".equals(this.label))
    		height -= 20;
    	
    	double width = area.getWidth() - 20;
    	Rectangle2D newArea = new Rectangle2D.Double(area.getX()+10, area.getY()+10, width, height);
    	Ellipse2D c = new Ellipse2D.Double();
    	c.setFrame(newArea);
    	// The zone color is chosen on every draw from the dataset's current value.
    	g2.setPaint(this.getZoneColor());
        g2.fill(c);  
        
        if(this.getDrawBorder()){
        	// Graphics2D ignores a null paint, so with no border color set, the outline takes the
        	// zone color set just before. A width of 0 gives the thinnest line the device can
        	// draw.
        	g2.setPaint(this.getBorderColor());
        	g2.setStroke(new BasicStroke(this.borderWidth));
            // The frame is truncated to whole pixels here, so the outline can sit up to one pixel
            // off the filled ellipse.
            g2.drawOval(Double.valueOf(newArea.getX()).intValue(), Double.valueOf(newArea.getY()).intValue(), 
            		Double.valueOf(newArea.getWidth()).intValue(), Double.valueOf(newArea.getHeight()).intValue());
        }
        
        // adjust for insets...
        RectangleInsets insets = getInsets();
        // Trims the caller's rectangle in place. Everything from here on works on the reduced
        // area, while the light above was laid out from the untrimmed one.
        insets.trim(area);
        
        int dialBoxWidth = 4;
        int dialBoxHeight = 4;

        area.setRect(area.getX() + dialBoxWidth, area.getY() + dialBoxHeight,
                area.getWidth() - (2 * dialBoxWidth),
                area.getHeight() - (2 * dialBoxHeight));

        // square area centred in the trimmed plot area, used for the refresh message
        double gapWidth = 6.0;
        double gapHeight = 6.0;
        double meterX = area.getX() + gapWidth / 2.0;
        double meterY = area.getY() + gapHeight / 2.0;
        double meterW = area.getWidth() - gapWidth;
        double meterH = area.getHeight() - gapHeight;
        double meterRadius = Math.min(meterW, meterH) / 2.0;
        // Largest square centred in the area after a 3-unit gap on each side. Example: a 100 by 80
        // area gives meterW 94, meterH 74 and radius 37, so a 74 by 74 square.
        Rectangle2D.Double meterArea = new Rectangle2D.Double(
                (meterX + meterX + meterW) / 2.0 - meterRadius,
                (meterY + meterY + meterH) / 2.0 - meterRadius,
                2.0 * meterRadius, 2.0 * meterRadius);

        ValueDataset dataset = getDataset();
        if (dataset != null) {
            // Both texts need a dataset. The refresh message is drawn even when the dataset holds
            // no value.
            if (this.getRefreshMsg() != null && !"".equals(this.getRefreshMsg())) {
                drawRefreshMsg(g2, meterArea);
            }
            if (dataset.getValue() != null) {
                // The value label is centred on the light's frame, not on the trimmed area.
                drawValueLabel(g2, newArea);
            }
        }
        
    }
    
    private Color getZoneColor(){
    	
        ValueDataset dataset = getDataset();
        if (dataset != null) {
        	Number value = dataset.getValue();
        	if(value != null && this.zones != null && this.zones.size() > 0){
	    		// Zones are tested in insertion order, and the first one with min <= value < max
	    		// wins, so overlapping zones resolve to the earliest added. A value outside every
	    		// zone, or NaN, falls through to the default color.
	    		for(TL_Zone zone : this.zones){
	    			if(zone.getMin()<= value.doubleValue() && zone.getMax()>value.doubleValue())
	    				return zone.getColor();
	        	}
        	}
        }
        
    	return CounterChart.COUNTER_TRAFFICLIGHT1_DEFAULT_BACKG_COLOR;
    	
    }
    
    protected void drawValueLabel(Graphics2D g2, Rectangle2D plotArea) {
    	
        // The cap is written back to the field, so the stored size never exceeds 150 after the
        // first draw.
        if(this.valueFontSize > 150)
        	this.valueFontSize = 150;    	    	
        
        String valueStr = "No value";
        if (dataset != null) {
           Number value = this.dataset.getValue();
           if (value != null){
               valueStr = this.valueLabelFormat.format(value.doubleValue());
               if(this.showPercent){
            	   valueStr += "%";
               }
           }
        }
        
        // shrink the font size as the rendered text gets wider
        int stringWidth = g2.getFontMetrics().stringWidth(valueStr);  
        // The width is measured with whatever font g2 holds at this point, not with the value font
        // set below. Each band only ever lowers the size for this draw; the field is restored once
        // the value is drawn, so a shorter value later gets the size back. Example: a width of 70
        // with size 96 drops the size to 45.
        int configuredFontSize = this.valueFontSize;
        if(stringWidth >= 62 && this.valueFontSize>55){
        	this.valueFontSize = 45;
        }else if(stringWidth >= 52 && stringWidth < 62 && this.valueFontSize>70){
        	this.valueFontSize = 60;
        }else if(stringWidth >= 42 && stringWidth < 52 && this.valueFontSize>80){
        	this.valueFontSize = 70;
        }else if(stringWidth >= 32 && stringWidth < 42 && this.valueFontSize>90){
        	this.valueFontSize = 80;
        }else if(stringWidth >= 22 && stringWidth < 32 && this.valueFontSize>100){
        	this.valueFontSize = 90;
        }else if(stringWidth >= 11 && stringWidth < 22 && this.valueFontSize>110){
        	this.valueFontSize = 100;
        }else if(stringWidth >= 1 && stringWidth < 11 && this.valueFontSize>180){
        	this.valueFontSize = 170;
        }

        g2.setFont(new Font(CounterChart.COUNTER_TRAFFIClIGHT1_VALUE_FONT_NAME,Font.BOLD,this.valueFontSize));
        g2.setPaint(this.valuePaint);
        
        TextUtilities.drawAlignedString(valueStr, g2, (float)plotArea.getCenterX(), 
        		(float)plotArea.getCenterY(), TextAnchor.CENTER);
        this.valueFontSize = configuredFontSize;
    }
    
    protected void drawRefreshMsg(Graphics2D g2, Rectangle2D plotArea){
    	
    	 g2.setFont(new Font(CounterChart.COUNTER_TRAFFIClIGHT1_REFRESH_MSG_FONT_NAME,Font.PLAIN,15));
         g2.setPaint(CounterChart.COUNTER_TRAFFIClIGHT1_REFRESH_MSG_COLOR);
         
         // The message sits 70 units below the square's centre, under the value label.
         TextUtilities.drawAlignedString(this.getRefreshMsg(), g2, (float)plotArea.getCenterX(),
        		 (float)plotArea.getCenterY()+70, TextAnchor.CENTER);
    }
    
	
    /**
     * Returns the short text name of the plot, looked up under the key
     * "Meter_Plot" in the localization resources.
     *
     * @return The plot name.
     */
    public String getPlotType() {
        // Throws MissingResourceException if the bundle has no such key.
        return localizationResources.getString("Meter_Plot");
    }

    /**
     * Does nothing; zooming is not supported by this plot.
     *
     * @param factor  the zoom factor.
     */
    public void zoom(double factor) {
    }

    /**
     * Tests this <code>TrafficLightPlot</code> instance for equality with an 
     * arbitrary object.  This method returns <code>true</code> if and only if:
     * <ul>
     * <li><code>obj</code> is not <code>null</code>;</li>
     * <li><code>obj</code> is an instance of the <code>TrafficLightPlot</code> class;
     * </li>
     * <li>both objects have the same paints, value font, value format and
     * border flag.</li>
     * </ul>
     * 
     * @param obj  the object (<code>null</code> permitted).
     * 
     * @return A boolean.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }       
        if (!(obj instanceof TrafficLightPlot)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        TrafficLightPlot that = (TrafficLightPlot) obj;      
        
        if (!PaintUtilities.equal(this.dialOutlinePaint, that.dialOutlinePaint)) {
            return false;
        }
        if (!PaintUtilities.equal(this.dialBackgroundPaint, 
                that.dialBackgroundPaint)) {
            return false;
        }
               
        if (!ObjectUtilities.equal(this.valueFont, that.valueFont)) {
            return false;
        }
        if (!PaintUtilities.equal(this.valuePaint, that.valuePaint)) {
            return false;
        }
        if (!ObjectUtilities.equal(this.valueLabelFormat, that.valueLabelFormat)) {
            return false;
        }
        if (this.drawBorder != that.drawBorder) {
            return false;
        }

        return true;
    }
    /**
     * Provides serialization support.
     *
     * @param stream  the output stream.
     *
     * @throws IOException  if there is an I/O error.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // These paints are transient and written separately, since a Paint need not be
        // serializable.
        stream.defaultWriteObject();
        SerialUtilities.writePaint(this.dialBackgroundPaint, stream);
        SerialUtilities.writePaint(this.valuePaint, stream);
    }

    /**
     * Provides serialization support.
     *
     * @param stream  the input stream.
     *
     * @throws IOException  if there is an I/O error.
     * @throws ClassNotFoundException  if there is a classpath problem.
     */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {

        // Reads must follow the write order in writeObject: background paint first, then value
        // paint.
        stream.defaultReadObject();
        this.dialBackgroundPaint = SerialUtilities.readPaint(stream);
        this.valuePaint = SerialUtilities.readPaint(stream);
        // Registers again so the restored plot receives change events from its dataset.
        if (this.dataset != null) {
            this.dataset.addChangeListener(this);
        }
    }

    /**
     * Returns a clone of the plot.
     *
     * @return A clone.
     *
     * @throws CloneNotSupportedException if the plot cannot be cloned for any
     *     reason.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TrafficLightPlot clone = (TrafficLightPlot) super.clone();

        // The format is copied so that changing it on the clone leaves this plot's format alone.
        clone.valueLabelFormat = (NumberFormat) this.valueLabelFormat.clone();
        if (clone.dataset != null) {
            // The clone listens to the same dataset instance as the original.
            clone.dataset.addChangeListener(clone);
        }
        return clone;
    }
    

	/**
	 * Returns the live collection, or null until the first zone is added.
	 */
	public Collection<TL_Zone> getZones() {
		return zones;
	}

	public String getRefreshMsg() {
		return refreshMsg;
	}


	/**
	 * No change event is sent; the new message appears at the next redraw.
	 */
	public void setRefreshMsg(String refreshMsg) {
		this.refreshMsg = refreshMsg;
	}


	public Color getBorderColor() {
		return borderColor;
	}


	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}


	public float getBorderWidth() {
		return borderWidth;
	}


	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}


	/**
	 * One color band over the half-open range [min, max). Being an inner class, each zone holds a
	 * reference to its plot.
	 */
	public class TL_Zone implements Serializable{
		String name;
		double min;
		double max;
		Color color;
		
		public TL_Zone(String name, double min, double max, Color color){

			this.name = name;
			this.min = min;
			this.max = max;
			this.color = color;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the min
		 */
		public double getMin() {
			return min;
		}
		/**
		 * @param min the min to set
		 */
		public void setMin(double min) {
			this.min = min;
		}
		/**
		 * @return the max
		 */
		public double getMax() {
			return max;
		}
		/**
		 * @param max the max to set
		 */
		public void setMax(double max) {
			this.max = max;
		}
		/**
		 * @return the color
		 */
		public Color getColor() {
			return color;
		}
		/**
		 * @param color the color to set
		 */
		public void setColor(Color color) {
			this.color = color;
		}    	
    
    }
}
