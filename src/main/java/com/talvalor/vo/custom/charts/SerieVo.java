/*
 * Describes one chart series (its x and y field names, display name, drawing style strings and
 * renderer) together with a list of effects, and serializes it as a serie element. toXml writes
 * each non-null string field as an attribute and closes the start tag. It then calls effectsToXml,
 * which builds a nested effects block from each EffectVo's toXml.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SerieVo implements Serializable {
	
	private static final long serialVersionUID = 8844331890888836467L;
	
	private String xField;
	private String yField;
	private String displayName;
	private String form;
	private String fill;
	private String stroke;
	private String weight;
	private String color;
	private String alpha;
	private String itemRenderer;
	/**
	 * Starts empty so a new series needs no null handling. setEffects keeps the caller's
	 * collection by reference, so later changes to that collection appear in the next toXml; it
	 * may also set null.
	 */
	private Collection<EffectVo> effects = new ArrayList<EffectVo>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Collection<EffectVo> getEffects() {
		return effects;
	}

	public void setEffects(Collection<EffectVo> effects) {
		this.effects = effects;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getStroke() {
		return stroke;
	}

	public void setStroke(String stroke) {
		this.stroke = stroke;
	}

	public String getXField() {
		return xField;
	}

	public void setXField(String field) {
		xField = field;
	}

	public String getYField() {
		return yField;
	}

	public void setYField(String field) {
		yField = field;
	}

	public String toXml() {
		String xml = "<" + "serie";
		if (this.getXField() != null) {
			xml += " " + "xField" + "=\"" + this.getXField() + "\"";
		}
		if (this.getYField() != null) {
			xml += " " + "yField" + "=\"" + this.getYField() + "\"";
		}
		if (this.getDisplayName() != null) {
			xml += " " + "displayName" + "=\"" + this.getDisplayName() + "\"";
		}
		if (this.getForm() != null) {
			xml += " " + "form" + "=\"" + this.getForm() + "\"";
		}
		if (this.getFill() != null) {
			xml += " " + "fill" + "=\"" + this.getFill() + "\"";
		}
		if (this.getStroke() != null) {
			xml += " " + "stroke" + "=\"" + this.getStroke() + "\"";
		}
		// Attribute order follows this sequence, not the field declarations: color and alpha come
		// before weight, and itemRenderer comes last.
		if (this.getColor() != null) {
			xml += " " + "color" + "=\"" + this.getColor() + "\"";
		}
		if (this.getAlpha() != null) {
			xml += " " + "alpha" + "=\"" + this.getAlpha() + "\"";
		}
		if (this.getWeight() != null) {
			xml += " " + "weight" + "=\"" + this.getWeight() + "\"";
		}
		if (this.getItemRenderer() != null) {
			xml += " " + "itemRenderer" + "=\"" + this.getItemRenderer() + "\"";
		}
		xml += ">";
		// This emptiness check repeats the one inside effectsToXml. A series without effects ends
		// as <serie ...></serie>, with no effects wrapper.
		if (this.getEffects() != null && this.getEffects().size() > 0) {
			xml += effectsToXml();
		}
		xml += "</" + "serie" + ">";
		return xml;
	}

	/**
	 * When the list is null or empty, this returns an empty string rather than an empty effects
	 * element.
	 */
	public String effectsToXml() {
		String xml = "";
		if (this.getEffects() != null && this.getEffects().size() > 0) {
			xml = "<" + "effects" + ">";
			for (EffectVo effect : this.getEffects()) {
				xml += effect.toXml();
			}
			xml += "</" + "effects" + ">";
		}
		return xml;
	}

	public String getItemRenderer() {
		return itemRenderer;
	}

	public void setItemRenderer(String itemRenderer) {
		this.itemRenderer = itemRenderer;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
