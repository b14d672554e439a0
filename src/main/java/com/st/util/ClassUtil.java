package com.st.util;

import com.talvalor.automatic.query.QueryOffLine;
import com.st.util.log.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;

public class ClassUtil {

    private static final String stringClassName = String.class.getName();
    private static final String integerClassName = Integer.class.getName();
    private static final String longClassName = Long.class.getName();
    private static final String floatClassName = Float.class.getName();
    private static final String doubleClassName = Double.class.getName();
    private static final String booleanClassName = Boolean.class.getName();
    private static final String characterClassName = Character.class.getName();
    private static final String dateClassName = Date.class.getName();


    /**
     * get the URL of the class loaded.
     *
     * @param cls the class to get the URL from.
     * @return the URL of the class loaded
     */

    public static URL getClassLocation(Class<?> cls) {
        if (cls == null)
            throw new IllegalArgumentException("null input: cls");

        URL result = null;
        final String clsAsResource = cls.getName().replace('.', '/')
                .concat(".class");

        final ProtectionDomain pd = cls.getProtectionDomain();
        // guard against a null protection domain:

        if (pd != null) {
            final CodeSource cs = pd.getCodeSource();
            // 'cs' can be null depending on the classloader behavior:
            if (cs != null)
                result = cs.getLocation();
            if (result != null) {
                // Convert a code source location into a full class file
                // location
                // for some common cases:
                if ("file".equals(result.getProtocol())) {
                    try {
                        if (result.toExternalForm().endsWith(".jar")
                                || result.toExternalForm().endsWith(".zip"))
                            result = new URL("jar:".concat(result
                                    .toExternalForm()).concat("!/")
                                    .concat(clsAsResource));
                        else if (new File(result.getFile()).isDirectory())
                            result = new URL(result, clsAsResource);
                    } catch (MalformedURLException ignore) {
                    }
                }
            }
        }

        if (result == null) {
            // Try to find 'cls' definition as a resource:
            final ClassLoader clsLoader = cls.getClassLoader();

            result = clsLoader != null ? clsLoader.getResource(clsAsResource)
                    : ClassLoader.getSystemResource(clsAsResource);
        }

        return result;
    }

    /**
     * Returns the path where is loaded the class, throws exception if it does not found
     * the path.
     *
     * @param cls the class.
     * @return the path where is loaded the class.
     */
    public static String getClassLocationPath(Class<?> cls) {
        if (getClassLocation(cls) != null) {
            return getClassLocation(cls).getPath();
        }
        throw new IllegalArgumentException("null result: cls");
    }

    /**
     * Use this method to get all available fields in a class, that is, the fields that has
     * a get and a set method defined.
     *
     * @param className the type name
     * @return the available fields in the class.
     */
    public static Collection<String> getAvailableFields(String className) {
        try {
            Class clazz = Class.forName(className);

            Map<String, Method> gets = new HashMap<String, Method>();
            Map<String, Method> sets = new HashMap<String, Method>();

            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                methods[i].setAccessible(true);
                String methodName = methods[i].getName();
                if (methodName.startsWith("get") || methodName.startsWith("is")) {
                    if (methods[i].getParameterTypes() == null || methods[i].getParameterTypes().length == 0)
                        gets.put(methodName, methods[i]);
                } else if (methodName.startsWith("set")) {
                    sets.put(methodName, methods[i]);
                }
            }

            List<String> ret = new ArrayList<String>();
            for (String setter : sets.keySet()) {
                String getterName = "get" + setter.substring(3);
                String fieldName = setter.substring(3);

                if (gets.containsKey(getterName) || gets.containsKey("is" + fieldName)) {
                    ret.add(fieldName);
                }
            }
            Collections.sort(ret);
            return ret;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Cast String to a primitive class type.
     *
     * @param type  the String type to cast to.
     * @param value the String value to cast.
     * @return the casted value.
     */
    public static Object castToPrimitiveValueType(String type, String value) {
        if (type != null) {
            if (stringClassName.equals(type)) {
                return value;
            }
            if (integerClassName.equals(type)) {
                if (value != null && !"".equals(value))
                    return Integer.valueOf(value);
                else
                    return null;
            }
            if (longClassName.equals(type)) {
                if (value != null && !"".equals(value))
                    return new Long(value);
                else
                    return null;
            }
            if (floatClassName.equals(type)) {
                if (value != null && !"".equals(value))
                    return Float.valueOf(value);
                else
                    return null;
            }
            if (doubleClassName.equals(type)) {
                if (value != null && !"".equals(value))
                    return Double.valueOf(value);
                else
                    return null;
            }
            if (booleanClassName.equals(type)) {
                return Boolean.valueOf(value);
            }
            if (characterClassName.equals(type)) {
                if (value != null && !"".equals(value))
                    return new Character(value.toCharArray()[0]);
                else
                    return null;
            }
            if (dateClassName.equals(type)) {
                if (value != null && !"".equals(value)) {
                    long milis = Long.parseLong(value);
                    return new Date(milis);
                } else
                    return null;
            }
        }
        return null;
    }

    public static boolean isPrimitive(Class<?> type) {
        if (type != null) {
            return (type.equals(Integer.class)) ||
                    (type.equals(Long.class)) ||
                    (type.equals(Character.class)) ||
                    (type.equals(Boolean.class)) ||
                    (type.equals(String.class)) ||
                    (type.equals(Float.class)) ||
                    (type.equals(Byte.class)) ||
                    (type.equals(Date.class)) ||
                    (type.equals(Double.class));
        }
        return false;
    }

    /**
     * Use this method to get the value of a field given the field name and the object
     * holding this field. The value is returned without doing any cast operations.
     *
     * @param object the object holding the field.
     * @param suffix the name of the field.
     * @return the value of the field.
     */
    public static Object getFieldValue(Object object, String suffix) {
        Object value = null;
        try {
            Method[] methods = object.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                methods[i].setAccessible(true);
                String methodName = methods[i].getName();
                if (methodName.equals("get" + suffix) || methodName.equals("is" + suffix)) {
                    if (methods[i].getParameterTypes() == null || methods[i].getParameterTypes().length == 0) {
                        value = methods[i].invoke(object);
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(e.getMessage());
        } catch (IllegalAccessException e) {
            Log.error(e.getMessage());
        } catch (InvocationTargetException e) {
            Log.error(e.getMessage());
        }
        return value;
    }


    /**
     * Use this method to set the value of a field given the field name, the object
     * holding this field and the new value of the field.
     * <p/>
     * Does nothing if the field does not exist.
     *
     * @param object the object holding the field.
     * @param suffix the name of the field.
     * @param value  the value of the field.
     */
    public static void setFieldValue(Object object, String suffix, Object value) {
        try {
            Method[] methods = object.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                methods[i].setAccessible(true);
                String methodName = methods[i].getName();
                if (methodName.equals("set" + suffix)) {
                    if (methods[i].getParameterTypes() != null && methods[i].getParameterTypes().length == 1) {
                        methods[i].invoke(object, value);
                        return;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error("Error updating: "  +  suffix + " --> " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.error("Error updating: "  +  suffix + " --> " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.error("Error updating: "  +  suffix + " --> " + e.getMessage());
        }
    }

    /**
     * This method returns the set of other classes
     * related to the input class. This is the
     * classes referenced from the input class.
     *
     * @param clazz the input class.
     * @return the list of related classes.
     */
    public static Collection<Class<?>> getRelatedClasses(Class<?> clazz) throws ClassNotFoundException {
        Map<String, String> names = new HashMap<String, String>();

        JavaClass javaClazz = Repository.lookupClass(clazz);
        addClassNamesFromPool(javaClazz.getConstantPool(), names);

        Attribute[] attributes = javaClazz.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                addClassNamesFromPool(attributes[i].getConstantPool(), names);
            }
        }

        Field[] fields = javaClazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() instanceof ObjectType) {
                String typeSignature = fields[i].getType().getSignature();
                names.put(toClassName(typeSignature), typeSignature);
            }
        }

        org.apache.bcel.classfile.Method[] methods = javaClazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Type[] methodArgs = methods[i].getArgumentTypes();
            if (methodArgs != null && methodArgs.length > 0) {
                for (int j = 0; j < methodArgs.length; j++) {

                    if (methodArgs[j] instanceof ObjectType) {
                        String typeSignature = methodArgs[j].getSignature();
                        names.put(toClassName(typeSignature), typeSignature);
                    }
                }
            }

            Type methodReturn = methods[i].getReturnType();
            if (methodReturn != null && methodReturn instanceof ObjectType) {
                String typeSignature = methodReturn.getSignature();
                names.put(toClassName(typeSignature), typeSignature);
            }

            Code code = methods[i].getCode();
            if (code != null) {
                addClassNamesFromPool(code.getConstantPool(), names);
                attributes = code.getAttributes();
                if (attributes != null) {
                    for (int j = 0; j < attributes.length; j++) {
                        addClassNamesFromPool(attributes[j].getConstantPool(), names);
                    }
                }
                LocalVariableTable localVariables = code.getLocalVariableTable();
                if (localVariables != null) {
                    addClassNamesFromPool(localVariables.getConstantPool(), names);
                }
            }
        }
        Collection<Class<?>> ret = new ArrayList<Class<?>>();
        for (String item: names.keySet()) {
            if (!item.startsWith("java.") && !item.startsWith("javax.") &&
                !item.startsWith("org.") && !item.startsWith("com.talvalor.") &&
                !item.startsWith("com.st.")) {
                try {
                    ret.add(Class.forName(item));
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return ret;
    }

    private static String toClassName(String typeSignature) {
        String ret = typeSignature.startsWith("L") ? typeSignature.substring(1) : typeSignature;
        ret = StringUtil.replace(ret, "/", ".");
        ret = StringUtil.replace(ret, ";", "");
        return ret;
    }

    private static void addClassNamesFromPool(ConstantPool constantPool, Map<String, String> names) {
        Constant[] constants = constantPool.getConstantPool();
        if (constants != null) {
            for (int i = 0; i < constants.length; i++) {
                if (constants[i] == null) {
                    continue;
                }
                String raw = constants[i].toString();
                int startIndex = raw.indexOf("L");
                int endIndex = raw.indexOf(";");
                if (startIndex < endIndex && startIndex != -1 && endIndex != -1) {
                    String typeSignature = raw.substring(startIndex, endIndex);
                    names.put(toClassName(typeSignature), typeSignature);
                }
            }
        }
    }

    /**
     * Returns the type of a field of a class
     * given the visualization name of the field.
     *
     * @param clazz              the input class.
     * @param visualizationField the field name to be used in the ui.
     * @return the type of the field, or null if not found.
     */
    public static Class<?> getFieldType(Class<?> clazz, String visualizationField) {
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            String methodName = method.getName();
            if (methodName.startsWith("get")) {
                methodName = methodName.substring(3);
            } else if (methodName.startsWith("is")) {
                methodName = methodName.substring(2);
            }
            if (methodName.equals(visualizationField))
                return method.getReturnType();
        }
        return null;
    }

    /**
     * Prints the classes related to QueryOffLine.
     *
     * @param args main args values.
     */
    public static void main(String[] args) throws ClassNotFoundException {
        Collection<Class<?>> classes = ClassUtil.getRelatedClasses(QueryOffLine.class);
        for (Class<?> cls : classes) {
            System.out.println("Encontramos:" + cls.getName());
        }
    }


    /**
     * Null-safe equality check.
     *
     * @param o1 the object
     * @param o2 the object
     * @return true if both objects are null or o1 equals o2.
     */
    public static boolean equals(Object o1, Object o2) {
        if ((o1 == null) && (o2 == null)) {
            return true;
        } else if (o1 == null) {
            return false;
        }
        return o1.equals(o2);
    }

}
