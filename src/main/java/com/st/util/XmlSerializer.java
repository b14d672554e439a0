/*
 * Turns a bean into flat XML by reflection: each public getter that has a matching setter and
 * returns one of nine supported wrapper, String or Date types becomes one element with a
 * one-letter type code and an escaped value. deserialize reads a document whose root holds
 * elements named after classes, each with an exportid attribute, and builds an object from the
 * first one that has typed children. To build it, instantiateBean loads the class and calls its
 * no-argument constructor, and parseValue converts each "code-value" string. The setter whose
 * parameter class matches the value then receives it. toTypeCode and toClassName map between class
 * names and codes in both directions.
 */
package com.st.util;

import com.talvalor.Configuration;
import com.talvalor.vo.gen.BasicVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlSerializer
{
	/**
	 * Types are compared by their fully qualified names as strings, for example
	 * "java.lang.Integer", not by Class objects.
	 */
	private static final String STRING_CLASS_NAME = String.class.getName();
	private static final String INTEGER_CLASS_NAME = Integer.class.getName();
	private static final String LONG_CLASS_NAME = Long.class.getName();
	private static final String FLOAT_CLASS_NAME = Float.class.getName();
	private static final String DOUBLE_CLASS_NAME = Double.class.getName();
	private static final String BOOLEAN_CLASS_NAME = Boolean.class.getName();
	private static final String CHARACTER_CLASS_NAME = Character.class.getName();
	private static final String DATE_CLASS_NAME = Date.class.getName();
	private static final String BYTE_CLASS_NAME = Byte.class.getName();
	
	/**
	 * These codes go into the type attribute; toTypeCode and toClassName must stay mirror images
	 * of each other for a value to read back as the same type.
	 */
	private static final String STRING_CODE = "S";
	private static final String INTEGER_CODE = "I";
	private static final String LONG_CODE = "L";
	private static final String FLOAT_CODE = "F";
	private static final String DOUBLE_CODE = "D";
	private static final String BOOLEAN_CODE = "B";
	private static final String CHARACTER_CODE = "C";	
	private static final String DATE_CODE = "T";
	private static final String BYTE_CODE = "Y";
	
	/**
	 * Written as the value of a null property; parseValue returns null as soon as it sees this
	 * exact string, before it checks any type.
	 */
	private static final String NULL_VALUE_MARKER = ";.:-#/N/U/L/L/#-:.;";
	
	/**
	 * getMethods returns only public methods, including inherited ones. getClass is therefore
	 * collected as a getter, but it is dropped because there is no setClass.
	 */
	public static String serialize( Object entity ) throws XmlMappingException 
	{
		
		try {
			HashMap getters = new HashMap();
			HashMap setters = new HashMap();
			
			Method[] methods = entity.getClass().getMethods();			
			for( int i = 0; i < methods.length; i++ ) {
				
				methods[i].setAccessible( true );
				String methodName = methods[i].getName();
				
				// Keyed by name only, so among overloads with the same name the one put last
				// replaces the others.
				if( methodName.startsWith( "get" ) || methodName.startsWith( "is" ) ) {
					
					getters.put( methodName, methods[i] );
					continue;
				}
			
				if( methodName.startsWith( "set" ) )
					setters.put( methodName, methods[i] );			
			}
			
			StringBuffer result = new StringBuffer();
			result.append( "<" + entity.getClass().getName() + ">\n" );
			for( Iterator it = getters.keySet().iterator(); it.hasNext(); ) {
				
				String getterName = (String) it.next();
				// Drops the "get" or "is" prefix, e.g. getName gives Name and isActive gives Active.
				String fieldName = getterName.startsWith( "get" ) ? getterName.substring( 3 ) : getterName.substring( 2 );
				String setter = "set" + fieldName;
				String setter2 = "is" + fieldName;
				
				// A property is written only when a setter exists, for example getName is kept
				// only if setName is present.
				if( ! setters.containsKey( setter ) && ! setters.containsKey( setter2 ) ) continue;
				
				Method getter = (Method) getters.get( getterName );
				// Only getters with no arguments and a supported return type pass; an int getter
				// is skipped because int.class is not Integer.class.
				if( getter.getParameterTypes().length != 0 || ! isSupportedType( getter.getReturnType() ) ) continue;
				
				String returnType = getter.getReturnType().getName();
				String returnTypeCode = toTypeCode( returnType );
				// Passing null as the argument array calls the getter with no arguments.
				Object obRet = getter.invoke( entity, null );

				if( obRet != null ) {
					
					// Dates are stored as milliseconds
					String strValue = obRet.toString();
					if( "java.util.Date".equals( returnType ) )
						strValue = String.valueOf( ((Date) obRet).getTime() );
					
					// Two escaping passes are applied; deserialize undoes them in reverse order,
					// unEscapeXML2 first and then unEscapeXML.
					strValue = StringUtil.escapeXML2( StringUtil.escapeXML( strValue ) );
					// For example getAge returning 42 gives <Age type='I' value='42' />. Element
					// order follows HashMap iteration, not the order in which the methods are
					// declared.
					result.append( "\t<" + fieldName + " type='" + returnTypeCode + "' value='" +  strValue + "' />\n" );
				} else {
					
					result.append( "\t<" + fieldName + " type='" + returnTypeCode + "' value='" + NULL_VALUE_MARKER + "' />\n" );
				}
			}
			result.append( "</" + entity.getClass().getName() + ">" );
			
			return result.toString();
		} catch ( IllegalArgumentException e) { 
			throw new XmlMappingException( e.getMessage() );
		} catch( IllegalAccessException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( InvocationTargetException e ) {
			throw new XmlMappingException( e.getMessage() );
		} 
	}
	
	public static Object deserialize( String xml ) throws XmlMappingException
	{		 
		HashMap childs = new HashMap();
		Object entity = null;
		
		try {
			
			// The document is parsed from bytes encoded with Configuration.APP_ENCODING, with
			// external entities and external DTD loading turned off.
			ByteArrayInputStream bais = new ByteArrayInputStream( xml.getBytes( Configuration.APP_ENCODING ) );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No external entities or DTDs are resolved
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			Document doc = factory.newDocumentBuilder().parse( bais );
			Node node = doc.getFirstChild();
			NodeList nodeList = node.getChildNodes();
			
			for( int i = 0; i < nodeList.getLength(); i++ ) {
				
				node = nodeList.item( i );
				if( node.getNodeType() != Node.ELEMENT_NODE ) continue; 
				
				String className = node.getNodeName();
				// The exportid attribute is required; when it is missing, getNamedItem returns
				// null and the NullPointerException escapes uncaught, not wrapped.
				String exportID = node.getAttributes().getNamedItem( "exportid" ).getNodeValue();
				// One map is reused for each class element, so it is cleared before that element's
				// children are read.
				childs.clear();
				
				NodeList nodeList2 = node.getChildNodes();
				for( int k = 0; k < nodeList2.getLength(); k++ ) {
					
					Node child = nodeList2.item( k );
					if( node.getNodeType() != Node.ELEMENT_NODE ) continue; 
					
					String childName = child.getNodeName();
					
					NamedNodeMap attributes = child.getAttributes();
					// Text and other non-element nodes have null attributes, so this check is what
					// skips them, along with elements that have no type.
					if( attributes == null || attributes.getNamedItem( "type" ) == null ) continue;
					
					String type = attributes.getNamedItem( "type" ).getNodeValue();
					// Once type is present, value must be present too, or a NullPointerException
					// follows.
					String rawValue = attributes.getNamedItem( "value" ).getNodeValue();					
					String value = StringUtil.unEscapeXML( StringUtil.unEscapeXML2( rawValue ) );
					
					childs.put( childName, type + "-" + value );
				}
				
				// The first class element with at least one typed child is built and the loop
				// stops; if none has one, the method returns null.
				if( childs.size() > 0 ) {
					
					entity = instantiateBean( exportID, className, childs );
					break;
				}
			}
		} catch( ParserConfigurationException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( SAXException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( IOException e ) {
			throw new XmlMappingException( e.getMessage() );
		}

		return entity;		 
	}		

	/**
	 * Unlike serialize, it groups methods by name into lists, so every overload is kept.
	 * Class.forName uses the element name as given, and newInstance needs an accessible
	 * no-argument constructor.
	 */
	private static Object instantiateBean( String exportID, String className, HashMap childs ) throws XmlMappingException
	{
		try {
			Class clazz = Class.forName( className );
			
			HashMap getters = new HashMap();
			HashMap setters = new HashMap();
			
			Method[] methods = clazz.getMethods();	
			for( int i = 0; i < methods.length; i++ ) {
				
				methods[i].setAccessible( true );
				String methodName = methods[i].getName();
				HashMap method2Tree = null;
				
				if( methodName.startsWith( "get" ) || methodName.startsWith( "is" ) )
					method2Tree = getters;
					
				if( methodName.startsWith( "set" ) )
					method2Tree = setters;
				
				if( method2Tree == null ) continue;
				
				Collection methods2List = null;		
				
				if( method2Tree.containsKey( methodName ) )
					methods2List = (Collection) method2Tree.get( methodName );
				else {
					
					methods2List = new ArrayList();
					method2Tree.put( methodName, methods2List );
				}
				
				methods2List.add( methods[i] );
			}
			
			Object obj = clazz.newInstance();
			
			for( Iterator it = childs.entrySet().iterator(); it.hasNext(); ) {
				
				Map.Entry entry = (Map.Entry) it.next();
				
				String attributeName = (String) entry.getKey();
				String attributeAndValue = (String) entry.getValue();
				String type = attributeAndValue.substring( 0, attributeAndValue.indexOf( "-" ) );
				String value = attributeAndValue.substring( attributeAndValue.indexOf( "-" ) + 1 );
				// An unknown code makes toClassName return null, so parseValue yields null for
				// that property.
				Object oValue = parseValue( toClassName( type ), value );
				
				Method setter = null;
				String setterName = null;
				Collection mList = null;
				
				// setX is looked up first and isX only if setX is absent.
				if( setters.containsKey( "set" + attributeName ) )
					setterName = "set" + attributeName;
				else if( setters.containsKey( "is" + attributeName ) )
					setterName = "is" + attributeName;
				
				if( setterName != null )
					mList = (Collection) setters.get( setterName );
				
				if( mList != null ) {
					
					// Takes the first one-parameter overload whose parameter class name equals the
					// value's runtime class. An Integer 42 matches setAge(Integer) but not
					// setAge(int), because the primitive's name is "int". A null value accepts the
					// first one-parameter overload. The continue keeps the match, and the loop
					// condition then ends the loop.
					for( Iterator methodsIt = mList.iterator(); methodsIt.hasNext() && setter == null; ) {
						
						setter = (Method) methodsIt.next();
						
						if( setter != null ) {
							
							Class[] params = setter.getParameterTypes();
							if( params.length == 1 ) {
								
								Class param = params[0];
								if( oValue == null || param.getName().equals( oValue.getClass().getName() ) ) continue;
							}
							
							setter = null;
						}
					}
				}
				
				// With no matching setter, the property is passed over without an error.
				if( setter != null )
					setter.invoke( obj, oValue );
			}

			// BasicVo instances get a reference string such as "exportid: 17" built from the
			// element's attribute.
			if( obj instanceof BasicVo ) 
				((BasicVo) obj).addMigratorImportUpdatedReference( "exportid: " + exportID );
			
			return obj;
			
		} catch( ClassNotFoundException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( InstantiationException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( IllegalAccessException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( IllegalArgumentException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( InvocationTargetException e ) {
			throw new XmlMappingException( e.getMessage() );
		} catch( Exception e ) {
			throw new XmlMappingException( e.getMessage() );
		}
	}
	
	/**
	 * An empty string gives null for the number, Character, Byte and Date types, but String
	 * returns "" and Boolean.valueOf("") returns false. A Character keeps only the first char, so
	 * "abc" gives 'a'.
	 */
	private static Object parseValue( String className, String sValue )
	{
		
		if( className == null ) return null;
		
		if( NULL_VALUE_MARKER.equals( sValue ) )
			return null;
		
		if( STRING_CLASS_NAME.equals( className ) )
			return sValue;
		
		if( INTEGER_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? Integer.valueOf( sValue ) : null; 
		}
		
		if( LONG_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? new Long( sValue ) : null; 
		}		
		
		if( FLOAT_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? Float.valueOf( sValue ) : null; 
		}
		
		if( DOUBLE_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? Double.valueOf( sValue ) : null; 
		}		
		
		if( BOOLEAN_CLASS_NAME.equals( className ) )
			return Boolean.valueOf( sValue );
		
		if( CHARACTER_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? new Character( sValue.toCharArray()[0] ) : null; 
		}
		
		if( BYTE_CLASS_NAME.equals( className ) ) {
			
			return ( sValue != null && ! "".equals( sValue ) ) ? Byte.valueOf( sValue ) : null; 
		}
		
		// Dates are read from milliseconds
		if( DATE_CLASS_NAME.equals( className ) ) {
			
			if( sValue != null && ! "".equals( sValue ) ) {
				
				// The text must be whole milliseconds since the epoch, as serialize writes it; for
				// example "0" gives the epoch itself.
				long dateValue = Long.parseLong( sValue );
				return new Date( dateValue ); 
			}
		}
		
		return null;
	}
	
	/**
	 * The nine accepted classes are the same set that toTypeCode maps to a code, so every getter
	 * that passes here gets a type code.
	 */
	private static boolean isSupportedType( Class returnType ) 
	{
		
		if( returnType == null ) return false;
		
		return (   returnType.equals( Integer.class ) || 
				   returnType.equals( Long.class )    ||
				   returnType.equals( Character.class ) ||
				   returnType.equals( Boolean.class ) ||
				   returnType.equals( String.class )  ||
				   returnType.equals( Float.class )   ||
				   returnType.equals( Byte.class )    ||
				   returnType.equals( Date.class )    ||
				   returnType.equals( Double.class )
		);
	}
	
	/**
	 * Returns null for any class not listed, and toClassName does the same for any code not
	 * listed.
	 */
	private static String toTypeCode( String className ) 
	{
		if( className == null ) return null;
		if( BOOLEAN_CLASS_NAME.equals( className ) ) return BOOLEAN_CODE;
		if( BYTE_CLASS_NAME.equals( className ) ) return BYTE_CODE;
		if( CHARACTER_CLASS_NAME.equals( className ) ) return CHARACTER_CODE;
		if( DATE_CLASS_NAME.equals( className ) ) return DATE_CODE;
		if( DOUBLE_CLASS_NAME.equals( className ) ) return DOUBLE_CODE;
		if( FLOAT_CLASS_NAME.equals( className ) ) return FLOAT_CODE;
		if( INTEGER_CLASS_NAME.equals( className ) ) return INTEGER_CODE;
		if( LONG_CLASS_NAME.equals( className ) ) return LONG_CODE;
		if( STRING_CLASS_NAME.equals( className ) ) return STRING_CODE;
		return null;
	}
	
	private static String toClassName( String typeCode )
	{
		if( typeCode == null ) return null;
		if( BOOLEAN_CODE.equals( typeCode ) ) return BOOLEAN_CLASS_NAME;
		if( BYTE_CODE.equals( typeCode ) ) return BYTE_CLASS_NAME;
		if( CHARACTER_CODE.equals( typeCode ) ) return CHARACTER_CLASS_NAME;
		if( DATE_CODE.equals( typeCode ) ) return DATE_CLASS_NAME;
		if( DOUBLE_CODE.equals( typeCode ) ) return DOUBLE_CLASS_NAME;
		if( FLOAT_CODE.equals( typeCode ) ) return FLOAT_CLASS_NAME;
		if( INTEGER_CODE.equals( typeCode ) ) return INTEGER_CLASS_NAME;
		if( LONG_CODE.equals( typeCode ) ) return LONG_CLASS_NAME;
		if( STRING_CODE.equals( typeCode ) ) return STRING_CLASS_NAME;
		return null;
	}	
}
