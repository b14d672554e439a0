/*
 * Renders an object as nested HTML tables for a browser tree view and finds the object behind a
 * clicked row. debug5 emits a row for the object itself through debugPrivate, then, for types
 * other than the simple ones, one row per declared field of its class and superclasses. Each row's
 * onclick carries an id and a path built from "at:<field>;" and "in:<index>;" steps, which
 * getObject walks back from the root object to return the clicked value and its depth. retOpenRow
 * opens every row with indentation, and the caller appends closeRow.
 */
package com.st.util;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Debug5 
{
	/**
	 * Closes the table, row and cell that retOpenRow opens.
	 */
	public static String closeRow = "</td></tr></table>";
	
	public Debug5() 
	{
		
	}
	
	
	public String debug5(Object obj,
						 int depth,
						 String fName,
						 String newPath,
						 String rId) throws Exception
	{
		try
		{
			Object mainObj = obj;
			String clsName = mainObj.getClass().getName();
			Class clazz = mainObj.getClass();
			String retVal = "";
			
			// With isField false, debugPrivate returns an empty string for an object that is
			// neither a simple type nor an ArrayList, so only list and simple-value rows appear
			// here.
			retVal = debugPrivate(false,obj,depth,fName,newPath,rId);
			if (!clazz.isPrimitive() && 
				!clsName.equals("java.lang.String") &&	
				!clsName.equals("java.lang.Integer") &&
				!clsName.equals("java.sql.Date")  &&	
				!clsName.equals("java.util.Date")  &&	
				!clsName.equals("java.lang.Long") &&
				!clsName.equals("java.util.ArrayList"))
			{
				retVal += "<div>";
			} 
			else 
			{
				return retVal + "</div>";
			}
			// Walks the class and its superclasses, reading the declared fields of each; it stops
			// at null, at Object, or when the class matches the object's own class.
			do
			{
				Field[] fields = clazz.getDeclaredFields();
				for(int i=0; i<fields.length; ++i)
				{
					Field field = fields[i];
					// Keeps names with no underscore or a leading one: "name" gives -1 and "_x"
					// gives 0, both kept, while "a_b" gives 1 and is skipped.
					if (field.getName().indexOf("_")<1)
					{
						field.setAccessible(true);
						// Child rows are indented one level deeper; the path is passed unchanged
						// because debugPrivate appends the "at:<field>;" step itself.
						retVal += debugPrivate(true,field.get(mainObj),depth+1,field.getName(),newPath,rId);
					}
				}
				clazz = clazz.getSuperclass();
			}
			while ((clazz!=null) &&
				   (!clazz.getName().equals(mainObj.getClass().getName())) &&
				   (!clazz.getName().equals("java.lang.Object")) && ( (clazz.getSuperclass()==null)||(!clazz.getName().equals(clazz.getSuperclass().getName()))));       
			retVal += "</div>";
			return retVal;
			 
		}
		catch (Exception e) 
		{
			throw e;
		}
	}
	
		
	public String debugPrivate(boolean isField,
							   Object obj,
							   int depth,
							   String name,
							   String newPath,
							   String rId
							   ) throws Exception
	{
		String strReturn = "";
		String clsName = "";
		
		if (obj!=null)
		{			
			clsName = obj.getClass().getName();
			if (!obj.getClass().isPrimitive() && 
				!clsName.equals("java.lang.String") &&	
				!clsName.equals("java.lang.Integer") && 
				!clsName.equals("java.sql.Date")  &&	
				!clsName.equals("java.util.Date")  &&	
				!clsName.equals("java.lang.Long"))	
			{
				if (obj.getClass().getName().equals("java.util.ArrayList"))
				{
					strReturn = retOpenRow("",newPath,depth)+"<img src='dot.gif'>&nbsp;<font id=fntName>"+name+"</font> <font id=fntClass>("+clsName+")</font>";
			        ArrayList list = (ArrayList)obj;
			        for(int i=0;i<list.size();++i)
			        {
			        	Object obj2 = list.get(i);
			        	// Each element row gets its own path, e.g. newPath "" with name "items"
			        	// and i 2 gives "at:items;in:2;".
			        	strReturn += retOpenRow(rId,newPath+"at:"+name+";in:"+i+";",depth)+"<img src='plus.gif'>&nbsp;<font id=fntName>"+name+"["+i+"] </font>"+closeRow;
			        }
			        strReturn += closeRow;
			     }
				else
				{	
					if (isField)
					{
						// A field whose name equals rId gets an empty path in its click handler.
						if (name.equals(rId))
						{
							strReturn = retOpenRow(rId,"",depth)+"<img src='plus.gif'> &nbsp;<font id=fntName>"+name+"</font> <font id=fntClass>("+clsName+")</font>"+closeRow;
						}
						else
						{
							strReturn = retOpenRow(rId,newPath+"at:"+name+";",depth)+"<img src='plus.gif'>&nbsp;<font id=fntName>"+name+"</font> <font id=fntClass>("+clsName+")</font>"+closeRow;
						}
					}
				}
			} 
			else 
			{
				String value = "";
				value = obj+"";
				strReturn = retOpenRow("",newPath,depth)+"<font id=fntName>"+name+"</font> = "+value+" <font id=fntClass>("+clsName+")</font>"+closeRow;
			}
		}
		else
		{
			// clsName is still empty here, so a null value shows empty parentheses.
			strReturn = retOpenRow("",newPath,depth)+"<font id=fntName>"+name+"</font> = null  <font id=fntClass>("+clsName+")</font>"+closeRow;
        }		
		return strReturn;
	}	

	
	/*
	 * Follows a path of "at:<field>;" and "in:<index>;" steps from the given object
	 * and returns the reached object together with its depth.
	 */
	public ArrayList<Object> getObject(Object _obj,String path,Integer depth) throws Exception				 		
	{	 
		// An empty path ends the walk and returns the reached object with its depth.
		if (path.length()<1)
		{	
					ArrayList<Object> retList = new ArrayList<Object>();
					retList.add(_obj);
					retList.add(depth);
					return retList;
			
		}
        String name = "";
        int i = -1;        
        //first is field
        if (path.substring(0,2).equals("at"))
        {
        	// Takes the text between "at:" and the first ';': for "at:items;in:2;" the name is
        	// "items" and the remaining path is "in:2;".
        	name = path.substring(3,path.indexOf(";"));
        	try
			{
        		Class clazz = _obj.getClass();
        		Object obj = null;            	
            	// getDeclaredField does not see inherited fields, so each superclass is tried
            	// until the field is found.
            	while (true)
    			{       					
    				try {
						Field field;
						field = clazz.getDeclaredField(name);
						field.setAccessible(true);
						// Depth rises by one per step, so the result is the starting depth plus
						// the number of steps taken.
						depth+=1;
						//recursive calls
						return getObject(field.get(_obj),path.substring(path.indexOf(";")+1),depth);
					} catch (NoSuchFieldException e) {
						
					}
            		clazz = clazz.getSuperclass();
    			}
        	
			}        		
			catch(Exception ex)
			{				
				throw ex;
	        }
		}
        else if (path.substring(0,2).equals("in"))
		{
        	// Only an ArrayList is indexed; any other object falls through.
        	i = Integer.parseInt(path.substring(3,path.indexOf(";")));
			if (_obj instanceof ArrayList) 
			{
				ArrayList<Object> list = (ArrayList<Object>) _obj;
				depth+=1;
				//recursive calls
				return getObject(list.get(i),path.substring(path.indexOf(";")+1),depth);
		      	
			}			
		}
		
        
        ArrayList<Object> retList = new ArrayList<Object>();
		retList.add(_obj);
		retList.add(depth);
		return null;
	
	}
	
			
	/**
	 * Opens a table and cell and indents by four &nbsp; per depth level, e.g. depth 2 gives eight.
	 * The caller must append closeRow.
	 */
	public String retOpenRow(String id,
					         String path,
					         int j
					        )
	{
		String retVal = "";
		// The id and path are placed inside single-quoted script arguments.
		retVal += "<table><tr><td onclick=openRow(this,'"+id+"','"+path+"')>";
		// Adds four &nbsp; per level; j of 0 gives no indentation.
		for(int i=0;i<j;++i)
		{
			retVal+="&nbsp;&nbsp;&nbsp;&nbsp;";
		}
		return retVal;				
	}

}
