/*
 * Holds one named variable whose value is tied to a ConfigurationParameter.Type, and converts
 * types and values to and from text. decodeType and encodeType map each type to a short code,
 * while decodeValue and encodeValue write values as strings and read them back, with dates as
 * epoch milliseconds and connections, collections and OBJECT values having no text form. setValue
 * is the checked write path: it infers a missing type with determinateType, coerces the argument
 * to that type, and signals failures with the two nested exception classes. Each instance keeps
 * its construction value as the baseline for changed(), a separate dirty flag behind isChanged(),
 * and a calculating flag that makes getValue report null.
 */
package biz.lanrevik.apia.framework.command.variable;

import biz.lanrevik.sdk.configuration.ConfigurationParameter.Type;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;

public class VariableVo{
    /**
     * Short text codes for each Type, matched by exact equality in decodeType and produced by
     * encodeType, so "D", "DO" and "DT" never collide.
     */
    public final static String TYPE_STRING = "S";
    public final static String TYPE_INTEGER = "I";
    public final static String TYPE_DOUBLE = "DO";
    public final static String TYPE_FLOAT = "F";
    public final static String TYPE_BOOLEAN = "B";
    public final static String TYPE_SYSTEM_PROPERTY = "SP";
    /**
     * Same code as TYPE_INTEGER: encodeType writes "I" for both INTEGER and INT, and decodeType
     * turns "I" back into INTEGER because that check comes first.
     */
    public final static String TYPE_INT = "I";
    public final static String TYPE_LONG_P = "LP";
    public final static String TYPE_LONG = "L";
    public final static String TYPE_BOOLEAN_P = "BP";
    public final static String TYPE_FILE_STRING_PROPERTY = "FP";
    public final static String TYPE_DB_CONNECTION = "DB";
    public final static String TYPE_COLLECTION = "CL";
    public final static String TYPE_DATE = "D";
    public final static String TYPE_DATE_TIME = "DT";

    private String variableId;
    /**
     * Null until a constructor sets it or the first non-null setValue infers it;
     * setUploadVariable(true) overwrites it with FILE_STRING_PROPERTY.
     */
    private Type valueType;
    private Object value;
    /**
     * Assigned only by the constructors; setValue leaves it alone, so changed() always compares
     * against the value the instance was built with.
     */
    private Object originalValue;
    /**
     * Set only by the four-argument constructor or setSystemVariable; setValue checks it before
     * anything else.
     */
    private boolean systemVariable;
    private boolean uploadVariable;
    /**
     * While true, getValue reports null, which also makes getValueAsString and changed() see null;
     * the stored value is kept.
     */
    private boolean calculating;
    /**
     * Raised by every successful setValue, even when the new value equals the old one or is null;
     * only setChanged lowers it, and it is independent of changed().
     */
    private boolean dirty;

    /**
     * Leaves type, value and baseline null and the upload flag false, so the first non-null
     * setValue picks the type through determinateType.
     */
    public VariableVo(final String id){
        this.variableId = id;
    }

    /**
     * Marks the variable as an upload variable exactly when the type is FILE_STRING_PROPERTY;
     * value and baseline start null.
     */
    public VariableVo(final String id, final Type type){
        this.variableId = id;
        this.valueType = type;
        this.uploadVariable = this.valueType == Type.FILE_STRING_PROPERTY;
    }

    /**
     * Stores newValue as given, skipping the checks and conversions of setValue, and records it as
     * the baseline for changed(); built with INTEGER and "5", the variable holds the String "5".
     */
    public VariableVo(final String id, final Type type, final Object newValue){
        this.variableId = id;
        this.valueType = type;
        this.value = newValue;
        this.originalValue = newValue;
        this.uploadVariable = this.valueType == Type.FILE_STRING_PROPERTY;
    }

    /**
     * Same as the three-argument constructor plus the system flag; with isSystem true, this value
     * can be replaced only after setSystemVariable(false).
     */
    public VariableVo(final String id, final Type type, final Object newValue, final boolean isSystem){
        this.variableId = id;
        this.valueType = type;
        this.value = newValue;
        this.originalValue = newValue;
        this.systemVariable = isSystem;
        this.uploadVariable = this.valueType == Type.FILE_STRING_PROPERTY;
    }

    /**
     * Joins the type and the raw value with " - ", reading the field directly, so the value shows
     * even while calculating is set.
     */
    @Override
    public String toString(){
        return this.valueType + " - " + this.value;
    }

    /**
     * Walks the constants in a fixed order and returns null for a null or unknown code, so callers
     * must check the result before use.
     */
    public static Type decodeType(final String tipoDeto){
        if(VariableVo.TYPE_STRING.equals(tipoDeto)){
            return Type.STRING;
        } else if(VariableVo.TYPE_INTEGER.equals(tipoDeto)){
            return Type.INTEGER;
        } else if(VariableVo.TYPE_DOUBLE.equals(tipoDeto)){
            return Type.DOUBLE;
        } else if(VariableVo.TYPE_FLOAT.equals(tipoDeto)){
            return Type.FLOAT;
        } else if(VariableVo.TYPE_BOOLEAN.equals(tipoDeto)){
            return Type.BOOLEAN;
        } else if(VariableVo.TYPE_SYSTEM_PROPERTY.equals(tipoDeto)){
            return Type.SYSTEM_PROPERTY;
        } else if(VariableVo.TYPE_INT.equals(tipoDeto)){
            return Type.INT;
        } else if(VariableVo.TYPE_LONG_P.equals(tipoDeto)){
            return Type.LONG_P;
        } else if(VariableVo.TYPE_LONG.equals(tipoDeto)){
            return Type.LONG;
        } else if(VariableVo.TYPE_BOOLEAN_P.equals(tipoDeto)){
            return Type.BOOLEAN_P;
        } else if(VariableVo.TYPE_FILE_STRING_PROPERTY.equals(tipoDeto)){
            return Type.FILE_STRING_PROPERTY;
        } else if(VariableVo.TYPE_DB_CONNECTION.equals(tipoDeto)){
            return Type.DB_CONNECTION;
        } else if(VariableVo.TYPE_COLLECTION.equals(tipoDeto)){
            return Type.COLLECTION;
        } else if(VariableVo.TYPE_DATE.equals(tipoDeto)){
            return Type.DATE;
        } else if(VariableVo.TYPE_DATE_TIME.equals(tipoDeto)){
            return Type.DATE_TIME;
        } else{
            return null;
        }
    }

    /**
     * Maps a type back to its code; a null type gives the empty string, while a type with no case
     * here, OBJECT for instance, gives null.
     */
    public static String encodeType(final Type type){
        if(type == null){
            return "";
        } else{
            switch(type){
            //generales
                case STRING:{
                    return VariableVo.TYPE_STRING;
                }
                case INTEGER:{
                    return VariableVo.TYPE_INTEGER;
                }
                case DOUBLE:{
                    return VariableVo.TYPE_DOUBLE;
                }
                case FLOAT:{
                    return VariableVo.TYPE_FLOAT;
                }
                case BOOLEAN:{
                    return VariableVo.TYPE_BOOLEAN;
                }
                    //Properties
                case SYSTEM_PROPERTY:{
                    return VariableVo.TYPE_SYSTEM_PROPERTY;
                }
                case INT:{
                    return VariableVo.TYPE_INT;
                }
                case LONG_P:{
                    return VariableVo.TYPE_LONG_P;
                }
                case LONG:{
                    return VariableVo.TYPE_LONG;
                }
                case BOOLEAN_P:{
                    return VariableVo.TYPE_BOOLEAN_P;
                }
                case FILE_STRING_PROPERTY:{
                    return VariableVo.TYPE_FILE_STRING_PROPERTY;
                }
                    // Especiales
                case DB_CONNECTION:{
                    return VariableVo.TYPE_DB_CONNECTION;
                }
                case COLLECTION:{
                    return VariableVo.TYPE_COLLECTION;
                }
                case DATE:{
                    return VariableVo.TYPE_DATE;
                }
                case DATE_TIME:{
                    return VariableVo.TYPE_DATE_TIME;
                }
                default:{
                    return null;
                }
            }
        }
    }

    /**
     * Parses text written by encodeValue into an object of the Java class that setValue stores for
     * the same type.
     */
    public static Object decodeValue(final Type type, final String value){
        // Empty text, as StringUtil.isEmpty judges it, yields null for every type except STRING,
        // which returns the text unchanged through the switch below.
        if(StringUtil.isEmpty(value) && Type.STRING != type){
            return null;
        }

        // A null type passes the check above when the text is non-empty and then makes this switch
        // throw NullPointerException.
        switch(type){
            case STRING:
            case SYSTEM_PROPERTY:
            case FILE_STRING_PROPERTY:{
                return value;
            }
            case INTEGER:
            case INT:{
                // Non-numeric text, or a number outside the int range such as "3000000000", throws
                // NumberFormatException to the caller; nothing here catches it.
                return Integer.valueOf(value);
            }
            case DOUBLE:{
                return Double.valueOf(value);
            }
            case FLOAT:{
                return Float.valueOf(value);
            }
            case BOOLEAN:
            case BOOLEAN_P:{
                // Always yields a Boolean, never null here, since empty text already returned
                // above; the text itself is judged by BooleanUtils.isTrue.
                return BooleanUtils.isTrue(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            case LONG_P:
            case LONG:{
                return Long.valueOf(value);
            }
            case DATE:
            case DATE_TIME:{
                // The text is epoch milliseconds, the form encodeValue writes: "1000" becomes a
                // Date whose getTime() is 1000.
                return new Date(Long.parseLong(value));
            }
            // DB_CONNECTION, COLLECTION, OBJECT and any other type without a case give null,
            // matching encodeValue, which writes no text for the first three.
            default:{
                return null;
            }
        }
    }

    /**
     * Turns a value into the text that decodeValue reads back; a null value, or a value whose type
     * has no text form, gives null.
     */
    public static String encodeValue(final Type type, final Object value){
        if(value == null){
            return null;
        }
        if(type == Type.DB_CONNECTION){
            // una conexion a Base de datos no puede ser serializable
            return null;
        }
        if(type == Type.COLLECTION){
            return null;
        }
        if(type == Type.OBJECT){
            //no podemos determinar como se maneja un tipo de objeto
            return null;
        }
        if(type == Type.DATE){
            // The value must be a Date, else the cast throws ClassCastException; a Date whose
            // getTime() is 1000 becomes "1000".
            return Long.toString(((Date)value).getTime());
        }
        if(type == Type.DATE_TIME){
            return Long.toString(((Date)value).getTime());
        }

        // All other types, a null type included, go through StringUtil.toString with null as the
        // fallback.
        return StringUtil.toString(value, null);
    }

    /**
     * Infers a type from the runtime class. Connection and Collection are tested before the plain
     * classes; null and anything unmatched, such as a Short or a BigDecimal, give OBJECT. Integer
     * maps to INTEGER and Long to LONG, so INT, LONG_P, BOOLEAN_P, SYSTEM_PROPERTY,
     * FILE_STRING_PROPERTY and DATE_TIME are never returned.
     */
    public static Type determinateType(final Object value){
        //Propiedades especiales
        if(value instanceof Connection){
            return Type.DB_CONNECTION;
        } else if(value instanceof Collection<?>){
            return Type.COLLECTION;
            //propiedades generales
        } else if(value instanceof String){
            return Type.STRING;
        } else if(value instanceof Double){
            return Type.DOUBLE;
        } else if(value instanceof Integer){
            return Type.INTEGER;
        } else if(value instanceof Long){
            return Type.LONG;
        } else if(value instanceof Float){
            return Type.FLOAT;
        } else if(value instanceof Boolean){
            return Type.BOOLEAN;
        } else if(value instanceof Date){
            // Subclasses of java.util.Date, such as java.sql.Timestamp, also land here as DATE.
            return Type.DATE;
        } else{
            return Type.OBJECT;
        }
    }

    /**
     * Reads through getValue, so while calculating is set it formats null, with "" as the
     * fallback.
     */
    public String getValueAsString(){
        return StringUtil.toString(getValue(), "");
    }

    /**
     * Compares the current value with the construction value via ClassUtil.equals, unlike
     * isChanged, which reports the dirty flag; a variable built with 5, set to 6 and then back to
     * 5 is dirty but not changed.
     */
    public boolean changed(){
        return !ClassUtil.equals(getValue(), this.originalValue);
    }

    /**
     * Rejects system variables, even a null value. A type still unset is inferred from the first
     * non-null value and kept from then on, even when the conversion below then throws. A Date
     * infers DATE, and DATE and DATE_TIME accept only Date values.
     */
    public void setValue(final Object newValue) throws InvalidaValueType, NotSupportedValueType{
        // This error carries the variable id and a null type, so its message shows type null; no
        // field is touched.
        if(this.systemVariable){
            throw new InvalidaValueType(this.variableId, null, newValue);
        }

        Object valueLocal = newValue;

        // A null value is stored without inferring a type, so a variable built untyped stays
        // untyped after setValue(null).
        if(valueLocal == null){
            this.value = null;
            this.dirty = true;
            return;
        }

        //determinar el tipo de variable si aun no lo tiene
        if(this.valueType == null){
            // An Integer infers INTEGER and a Long infers LONG; a Short infers OBJECT and is then
            // stored unchecked by the OBJECT branch.
            this.valueType = VariableVo.determinateType(valueLocal);
        }
        //Realizar conversion si hay problemas de tipo de variable
        if(this.valueType == Type.DB_CONNECTION){
            //Validar que sea una conexion Sql.
            if(!(valueLocal instanceof Connection)){
                throw new InvalidaValueType(this.valueType, valueLocal);
            }

        } else if(this.valueType == Type.COLLECTION){
            //Validar que sea una coleccion.
            if(!(valueLocal instanceof Collection<?>)){
                throw new InvalidaValueType(this.valueType, valueLocal);
            }

        } else if(this.valueType == Type.STRING || this.valueType == Type.SYSTEM_PROPERTY || this.valueType == Type.FILE_STRING_PROPERTY){
            // STRING and SYSTEM_PROPERTY keep String values as they are and format anything else
            // with StringUtil.toString; FILE_STRING_PROPERTY formats every value, String included.
            if(this.valueType == Type.STRING && !(valueLocal instanceof String)){
                valueLocal = StringUtil.toString(valueLocal);
            }
            if(this.valueType == Type.SYSTEM_PROPERTY && !(valueLocal instanceof String)){
                valueLocal = StringUtil.toString(valueLocal);
            }
            if(this.valueType == Type.FILE_STRING_PROPERTY){
                valueLocal = StringUtil.toString(valueLocal);
            }
            // Keeps the upload flag in step with the type: true for FILE_STRING_PROPERTY, false
            // for STRING and SYSTEM_PROPERTY.
            this.uploadVariable = this.valueType == Type.FILE_STRING_PROPERTY;

        } else if(this.valueType == Type.INTEGER || this.valueType == Type.INT){
            // Integer values pass as they are; String, Double, Long and Float are converted, and
            // any other class, Boolean for instance, is rejected.
            if(!(valueLocal instanceof Integer)){
                if(valueLocal instanceof String){
                    try{
                        // Text such as "12" becomes 12; "12.5" or "abc" throw
                        // NumberFormatException, reported as InvalidaValueType with the original
                        // text.
                        valueLocal = Integer.valueOf((String)valueLocal);
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Double){
                    try{
                        // Narrowing truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
                        valueLocal = ((Double)valueLocal).intValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Long){
                    try{
                        // Keeps only the low 32 bits: 4294967297L becomes 1.
                        valueLocal = ((Long)valueLocal).intValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Float){
                    try{
                        valueLocal = ((Float)valueLocal).intValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else{
                    throw new InvalidaValueType(this.valueType, valueLocal);
                }
            }

        } else if(this.valueType == Type.DOUBLE){
            // Same pattern for DOUBLE: a Double passes, a String is parsed, Integer, Long and
            // Float are widened, anything else is rejected.
            if(!(valueLocal instanceof Double)){
                if(valueLocal instanceof String){
                    try{
                        valueLocal = Double.valueOf((String)valueLocal);
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Integer){
                    try{
                        valueLocal = ((Integer)valueLocal).doubleValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Long){
                    try{
                        valueLocal = ((Long)valueLocal).doubleValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Float){
                    try{
                        // Widening keeps the float's binary value, so 0.1f becomes
                        // 0.10000000149011612.
                        valueLocal = ((Float)valueLocal).doubleValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else{
                    throw new InvalidaValueType(this.valueType, valueLocal);
                }
            }

        } else if(this.valueType == Type.FLOAT){
            if(!(valueLocal instanceof Float)){
                if(valueLocal instanceof String){
                    try{
                        valueLocal = Float.valueOf((String)valueLocal);
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Integer){
                    try{
                        valueLocal = ((Integer)valueLocal).floatValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Double){
                    try{
                        // Rounds to the nearest float, so digits beyond float precision are lost.
                        valueLocal = ((Double)valueLocal).floatValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Long){
                    try{
                        valueLocal = ((Long)valueLocal).floatValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else{
                    throw new InvalidaValueType(this.valueType, valueLocal);
                }
            }

        } else if(this.valueType == Type.LONG || this.valueType == Type.LONG_P){
            if(!(valueLocal instanceof Long)){
                if(valueLocal instanceof String){
                    try{
                        valueLocal = Long.valueOf((String)valueLocal);
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Integer){
                    try{
                        valueLocal = ((Integer)valueLocal).longValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Double){
                    try{
                        // Truncates toward zero: 2.7 becomes 2.
                        valueLocal = ((Double)valueLocal).longValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else if(valueLocal instanceof Float){
                    try{
                        valueLocal = ((Float)valueLocal).longValue();
                    } catch(Exception e){
                        throw new InvalidaValueType(this.valueType, valueLocal);
                    }
                } else{
                    throw new InvalidaValueType(this.valueType, valueLocal);
                }
            }

            // booleana
        } else if(this.valueType == Type.BOOLEAN || this.valueType == Type.BOOLEAN_P){
            if(!(valueLocal instanceof Boolean)){
                // Every non-Boolean is formatted to text and judged by BooleanUtils.isTrue, so
                // this branch never rejects a value.
                valueLocal = BooleanUtils.isTrue(StringUtil.toString(valueLocal));
            }

        } else if(this.valueType == Type.DATE || this.valueType == Type.DATE_TIME){
            //Validar que sea una fecha.
            if(!(valueLocal instanceof Date)){
                throw new InvalidaValueType(this.valueType, valueLocal);
            }

        } else if(this.valueType == Type.OBJECT){
            // Object no podemos determinar que es
        } else{
            // Any type without a branch above lands here and raises NotSupportedValueType rather
            // than InvalidaValueType.
            throw new NotSupportedValueType(this.valueType, valueLocal);
        }

        // Reached only when every check passed; a rejected value leaves the stored value and the
        // dirty flag as they were.
        this.value = valueLocal;
        this.dirty = true;
    }

    // Getters y Setters
    public String getId(){
        return this.variableId;
    }

    /**
     * Hides the stored value behind null while calculating is set; getValueOriginal and toString
     * read the fields directly instead.
     */
    public Object getValue(){
        return this.calculating ? null : this.value;
    }

    public Object getValueOriginal(){
        return this.originalValue;
    }

    public Type getType(){
        return this.valueType;
    }


    public boolean isSystemVariable(){
        return this.systemVariable;
    }

    /**
     * Clearing the flag lets setValue write again; setting it blocks every later setValue.
     */
    public void setSystemVariable(final boolean flag){
        this.systemVariable = flag;
    }

    public boolean isCalculateing(){
        return this.calculating;
    }

    /**
     * Only changes what getValue reports; the stored value is untouched, and clearing the flag
     * makes it visible again.
     */
    public void setCalculateing(final boolean flag){
        this.calculating = flag;
    }

    public boolean isChanged(){
        return this.dirty;
    }

    /**
     * Lets the owner clear the flag after handling a write, or raise it without one.
     */
    public void setChanged(final boolean flag){
        this.dirty = flag;
    }

    public boolean isUploadVariable(){
        return this.uploadVariable;
    }

    /**
     * Turning the flag on also forces the type to FILE_STRING_PROPERTY, so later setValue calls
     * store every value as text; turning it off keeps the current type.
     */
    public void setUploadVariable(final boolean flag){
        this.uploadVariable = flag;
        if(this.uploadVariable){
            this.valueType = Type.FILE_STRING_PROPERTY;
        }
    }

    //clase de errores
    public static class InvalidaValueType extends Exception{
        private static final long serialVersionUID = 34673941229567226L;

        /**ID de la propiedad <br>
         * Puede ser null
         */
        private String fieldId;
        private Type valueType;
        private Object value;

        /**
         * Carries the variable id, type and value of a rejected write; in setValue only the
         * system-variable rejection uses this form.
         */
        public InvalidaValueType(final String id, final Type type, final Object value){
            this.fieldId = id;
            this.valueType = type;
            this.value = value;
        }

        /**
         * Form used for the conversion failures in setValue; the id stays null, so getId returns
         * null for them.
         */
        public InvalidaValueType(final Type type, final Object value){
            this.valueType = type;
            this.value = value;
        }

        /**
         * Builds the text from type and value only, leaving out the id; a null type prints as
         * "null".
         */
        @Override
        public String getMessage(){
            return "InvalidaValueType - type: " + this.valueType + " - value: " + this.value;
        }

        //Getters
        public String getValueClass(){
            // Gives the literal "null" for a null value, otherwise the fully qualified class name,
            // such as java.lang.String.
            return this.value == null ? "null" : this.value.getClass().getName();
        }

        public String getTypeText(){
            return StringUtil.toString(this.valueType);
        }

        public Type getType(){
            return this.valueType;
        }

        public String getId(){
            return this.fieldId;
        }

        public Object getValue(){
            return this.value;
        }
    }

    /**
     * setValue raises it from its final branch through the two-argument constructor, leaving the
     * id null.
     */
    public static class NotSupportedValueType extends Exception{
        private static final long serialVersionUID = -5657611229532786994L;
        private String fieldId;
        private Type valueType;
        private Object value;

        public NotSupportedValueType(final String id, final Type type, final Object value){
            this.fieldId = id;
            this.valueType = type;
            this.value = value;
        }

        public NotSupportedValueType(final Type type, final Object value){
            this.valueType = type;
            this.value = value;
        }

        @Override
        public String getMessage(){
            return "NotSupportedValueType - type: " + this.valueType + " - value: " + this.value;
        }

        //getters
        public String getValueClass(){
            return this.value == null ? "null" : this.value.getClass().getName();
        }

        public String getTypeText(){
            return StringUtil.toString(this.valueType);
        }

        public Type getType(){
            return this.valueType;
        }

        /**
         * Named getFieldId here, while InvalidaValueType names the same accessor getId.
         */
        public String getFieldId(){
            return this.fieldId;
        }

        public Object getValue(){
            return this.value;
        }
    }
}
