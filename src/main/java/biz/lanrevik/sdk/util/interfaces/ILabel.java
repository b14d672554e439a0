package biz.lanrevik.sdk.util.interfaces;

/**
 * An object shown by a label: its default text (used when no translation is at hand), its
 * tooltip and the key of its label.
 */
public interface ILabel {

	String getDefaultText();

	String getDefaultTooltip();

	String getLabel();
}
