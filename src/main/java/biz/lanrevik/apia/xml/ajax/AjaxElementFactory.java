/*
 * Static helpers that each build one AjaxElement for a given field type by calling its setters,
 * filling in the type, name, id and html flag each kind needs. Overloads with fewer arguments
 * delegate to a fuller one with null or false defaults. Where an option collection is given, its
 * options become children only if CollectionUtil.notEmpty accepts it. empty() alone hands back a
 * shared object rather than a new one.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.UserData;

import java.util.Collection;

public class AjaxElementFactory {

    /**
     * Two-column text with html off; the text goes into the value, not the text field.
     */
    public static AjaxElement columnText(String text) {
        return columnText(text, false);
    }

    public static AjaxElement columnText(String text, boolean html) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_2_COLUMN);
        element.setValue(text);
        element.setHtml(html);
        return element;
    }

    /**
     * Sets only the type and text, so name, value and id stay null.
     */
    public static AjaxElement title(String text) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_2_COLUMN_TITLE);
        element.setText(text);
        return element;
    }

    /**
     * Returns the single shared ELEMENT_EMPTY, so any change made to the result reaches every
     * other user of empty().
     */
    public static AjaxElement empty() {
        return AjaxElement.ELEMENT_EMPTY;
    }

    /**
     * The image goes into the value, under the fixed name "image" with an empty text.
     */
    public static AjaxElement image(String image, UserData data) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_IMAGE);
        element.setName("image");
        element.setText("");
        element.setValue(image);
        element.setHtml(false);
        return element;
    }

    /**
     * flash and video differ only in type; both use the fixed name "flash" and carry the source in
     * the value.
     */
    public static AjaxElement flash(String flash) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_FLASH);
        element.setName("flash");
        element.setValue(flash);
        element.setHtml(false);
        return element;
    }

    public static AjaxElement video(String video) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_FLASH_VIDEO);
        element.setName("flash");
        element.setValue(video);
        element.setHtml(false);
        return element;
    }

    /**
     * The name doubles as the id, so two file fields with one name share an id.
     */
    public static AjaxElement file(String name, String text) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_FILE);
        element.setName(name);
        element.setText(text);
        element.setId(name);
        return element;
    }

    /**
     * Same as the four-argument form with no options.
     */
    public static AjaxElement list(String name, String text, String value) {
        return list(name, text, value, null);
    }

    public static AjaxElement list(String name, String text, String value,
            Collection<AjaxOption> options) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_LIST);
        element.setName(name);
        element.setText(text);
        element.setValue(value);
        if (CollectionUtil.notEmpty(options)) {
            for (AjaxOption ajaxOption : options) {
                element.addOption(ajaxOption);
            }
        }
        return element;
    }

    /**
     * The group argument is stored as the element's value, not its name.
     */
    public static AjaxElement radio(String name, String group) {
        return AjaxElementFactory.radio(name, group, null);
    }

    public static AjaxElement radio(String name, String group, Collection<AjaxOption> options) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_RADIOBUTTON);
        element.setName(name);
        element.setValue(group);
        if (CollectionUtil.notEmpty(options)) {
            for (AjaxOption ajaxOption : options) {
                element.addOption(ajaxOption);
            }
        }
        return element;

    }

    /**
     * Delegates with a null id.
     */
    public static AjaxElement hidden(String name, String value) {
        return hidden(name, value, null);
    }

    public static AjaxElement hidden(String name, String value, String id) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_HIDDEN);
        element.setName(name);
        element.setValue(value);
        element.setId(id);
        return element;
    }

    /**
     * The image argument becomes the element's id and html is always true; the text goes into the
     * value as an attribute.
     */
    public static AjaxElement editor(String name, String text, String image) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_EDITOR);
        element.setName(name);
        element.setValue(text);
        element.setId(image);
        element.setHtml(true);
        return element;
    }

    public static AjaxElement text(String name, String text) {
        return text(name, text, null);
    }

    /**
     * Both name and id get the name argument, and value may be null as in the two-argument form.
     */
    public static AjaxElement text(String name, String text, String value) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_TEXT);
        element.setName(name);
        element.setId(name);
        element.setText(text);
        element.setValue(value);
        element.setId(name);
        return element;
    }

    public static AjaxElement password(String name, String text) {
        return password(name, text, null);
    }

    /**
     * Like text, but of password type; the id again equals the name.
     */
    public static AjaxElement password(String name, String text, String value) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_PASSWORD);
        element.setName(name);
        element.setText(text);
        element.setValue(value);
        element.setId(name);
        return element;
    }

    public static AjaxElement area(String name, String text) {
        return area(name, text, null);
    }

    /**
     * The value is written as content rather than an attribute, and unlike text no id is set.
     */
    public static AjaxElement area(String name, String text, String value) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_TEXTAREA);
        element.setName(name);
        element.setText(text);
        element.setValue(value, false);
        return element;
    }

    /**
     * Height and width are added as properties at once, as decimal strings; e.g. higth 5 and width
     * 40 give height "5" and width "40". They sit beside the properties prepareToGenerate adds
     * later.
     */
    public static AjaxElement area(String name, String text, String value, int higth, int width) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_TEXTAREA);
        element.setName(name);
        element.setText(text);
        element.setValue(value, false);
        element.addProperty("height", Integer.toString(higth));
        element.addProperty("width", Integer.toString(width));
        return element;
    }

    /**
     * The first argument becomes the text and the second the value of the fixed element; no name
     * is set, and html is false.
     */
    public static AjaxElement fixed(String name, String text) {
        return fixed(name, text, false);
    }

    public static AjaxElement fixed(String text, String value, boolean html) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_FIXED);
        element.setText(text);
        element.setValue(value);
        element.setHtml(html);
        return element;
    }

    /**
     * Three strings mean name, text and value; the id stays null and the box starts unselected.
     * E.g. checkbox("a", "b", "c") runs checkbox(null, "a", "b", "c", false).
     */
    public static AjaxElement checkbox(String name, String text, String value) {
        return checkbox(name, text, value, false);
    }

    /**
     * Four strings mean id, name, text and value, told apart from the three-string form only by
     * argument count.
     */
    public static AjaxElement checkbox(String id, String name, String text, String value) {
        return checkbox(id, name, text, value, false);
    }

    public static AjaxElement checkbox(String name, String text, String value, boolean selected) {
        return checkbox(null, name, text, value, selected);
    }

    public static AjaxElement checkbox(String id, String name, String text, String value,
            boolean selected) {
        AjaxElement elment = new AjaxElement();
        elment.setType(AjaxElement.TYPE_CHECKBOX);
        elment.setName(name);
        elment.setText(text);
        elment.setValue(value);
        elment.setSelected(selected);
        elment.setId(id);
        return elment;
    }

    public static AjaxElement select(String name, String text) {
        return AjaxElementFactory.select(name, text, null, null);
    }

    /**
     * The selected argument is stored as the element's value.
     */
    public static AjaxElement select(String name, String text, String selected) {
        return AjaxElementFactory.select(name, text, selected, null);
    }

    /**
     * Builds through the four-argument select and then adds a title.
     */
    public static AjaxElement select(
            String name,
            String text,
            String selected,
            Collection<AjaxOption> options,
            String title) {
        AjaxElement element = AjaxElementFactory.select(name, text, selected, options);
        element.setTitle(title);
        return element;
    }

    /**
     * The id equals the name, as for text and password fields.
     */
    public static AjaxElement select(String name, String text, String selected, Collection<AjaxOption> options) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_SELECT);
        element.setName(name);
        element.setId(name);
        element.setText(text);
        element.setValue(selected);


        if (CollectionUtil.notEmpty(options)) {
            for (AjaxOption ajaxOption : options) {
                element.addOption(ajaxOption);
            }

        }
        return element;
    }

    /**
     * The selectBoolean type is rewritten into select with true and false options only when the
     * element is generated.
     */
    public static AjaxElement booleanSel(String name, String text, String value) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_SELECT_BOOLEAN);
        element.setName(name);
        element.setText(text);
        element.setValue(value);
        return element;
    }

    public static AjaxElement multiple(String name, String text) {
        return AjaxElementFactory.multiple(name, text, null);
    }

    /**
     * No value is set; only the name, text and options describe the field.
     */
    public static AjaxElement multiple(String name, String text, Collection<AjaxOption> options) {
        AjaxElement element = new AjaxElement();
        element.setType(AjaxElement.TYPE_SELECT_MULTIPLE);
        element.setName(name);
        element.setText(text);

        if (CollectionUtil.notEmpty(options)) {
            for (AjaxOption ajaxOption : options) {
                element.addOption(ajaxOption);
            }
        }

        return element;
    }
}
