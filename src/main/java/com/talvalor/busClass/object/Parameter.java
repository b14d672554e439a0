package com.talvalor.busClass.object;

import com.talvalor.busClass.BusClassException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.IBusClaParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * @stereotype encapsula un parametro de una instancia. El la interfaz de acceso de un parametro.
 */
public class Parameter implements IBusClaParameter
{
  private BusClaParameterVo parameterVo;
  private Attribute         attribute;
  private boolean           unrestricted = false;


  /**
   * Package-private constructor. When unrestricted is true, every setter and getter skips the
   * input/output check that would otherwise throw BusClassException(3).
   */
  Parameter( BusClaParameterVo parameterVo, Attribute attribute, boolean unrestricted )
  {
    this.parameterVo = parameterVo;
    this.attribute=attribute;
    this.unrestricted=unrestricted;
  }
  
  /**
   * Crea un parametro de tipo string con un nombre y un valor.
   * 
   * @param key
   * @param value
   */
  public Parameter( String key, String value )
  {
    // This builds a free-standing string parameter with no attribute, so values are read from and
    // written to the binding. It is not unrestricted, so setters throw BusClassException(3) unless
    // the value object is marked as output.
    parameterVo = new BusClaParameterVo();
    parameterVo.setBusClaParName( key );
    parameterVo.setBusClaParType( "S" );
    parameterVo.setBusClaParBinding( new BusClaParBindingVo() );
    parameterVo.getBusClaParBinding().setBusClaParBndValue( value );
    parameterVo.getBusClaParBinding().setBusClaParType( "S" );
  }

  /**
   * Retrieves the parameter name.
   *
   * @return Parameter Name.
   */
  public String getName()
  {
    // Returns null rather than failing when no value object is held.
    if ( parameterVo != null )
      return parameterVo.getBusClaParName();
    return null;
  }
  /**
   * Retrieves the parameter type. The types are:
   * String, Date, Numeric or Integer.
   *
   * @return Parameter type.
   */
  public String getType()
  {
    if ( parameterVo != null )
      return parameterVo.getBusClaParType();
    return null;
  }
  /**
   * Retrieves the parameter value as a String.If the parameter is a single value then the first value is retrieved
   *
   * @return Parameter Value as a String.
   */
  public String getValueAsString()
  {
    // A linked attribute takes precedence over the binding, but the binding must still be non-null
    // or null is returned even if an attribute exists.
    if ( parameterVo != null && parameterVo.getBusClaParBinding() != null )
    {
    	if (attribute != null)
    	    return  attribute.getValueAsString();
    			
      return parameterVo.getBusClaParBinding().getValueAsString();
    }
    return null;
  }

  /**
   * Without an attribute this falls back to the binding's single-value string, so a binding's list
   * of values is not joined here.
   */
  public String getValuesAsString()
  {
  if (parameterVo!=null && parameterVo.getBusClaParBinding()!=null)
    {
    if (attribute!=null)
    	  return attribute.getValuesAsString();
        else
          return parameterVo.getBusClaParBinding().getValueAsString();
    }
    return null;
  }  

  /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */

   public void setValue(String value)
   throws BusClassException
   {
     // Rules shared by every typed setter: the parameter type must match the overload ("S" here),
     // or BusClassException(4) is thrown. The parameter must be output or unrestricted, or
     // BusClassException(3) is thrown. A linked attribute receives the value; otherwise the
     // binding is created on first write.
     if (parameterVo.getBusClaParType().equals("S"))
     {
       //if this is a input parameter can't set a new value
       if (parameterVo.isOutput() || unrestricted)
       {
         if (attribute != null)
           attribute.setValue(value);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
       }
       else throw new BusClassException( 3 );
     }
     else throw new BusClassException( 4 );
   }

   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */

   public void setValue(String value, int index)
   throws BusClassException
   {
     // The index reaches only a linked attribute. Without one, the binding's single value is
     // replaced whatever the index is.
     if (parameterVo.getBusClaParType().equals("S"))
     {
       //if this is a input parameter can't set a new value
       if (parameterVo.isOutput() || unrestricted)
       {
         if (attribute != null)
        	 attribute.setValue(value, index);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
       }
       else throw new BusClassException( 3 );
     }
     else throw new BusClassException( 4 );
   }
   /**
    * Sets the parameter value. Can't be a multivalued parameter
    *
    * @param Parameter Value.
    */
   public void setValue(Double value)
   throws BusClassException
     {
     // Numeric setter for type "N". Before storing the value, the binding is given the environment
     // id of the parameter.
     if (parameterVo.getBusClaParType().equals("N"))
     {
       if (parameterVo.isOutput() || unrestricted)
       {
         if (attribute != null)
        	 attribute.setValue(value);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());

           parameterVo.getBusClaParBinding().setEnvId(parameterVo.getEnvId());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
       }
       else throw new BusClassException( 3 );
     }
     else throw new BusClassException( 4 );
   }

   /**
    * Sets the parameter value. Can't be a multivalued parameter
    *
    * @param Parameter Value.
    */
   public void setValue(Double value, int index)
   throws BusClassException
     {
     if (parameterVo.getBusClaParType().equals("N"))
     {
       if (parameterVo.isOutput() || unrestricted)
       {
         if (attribute != null)
        	 attribute.setValue(value, index);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());

           parameterVo.getBusClaParBinding().setEnvId(parameterVo.getEnvId());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
       }
       else throw new BusClassException( 3 );
     }
     else throw new BusClassException( 4 );
   }
   
   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */
   public void setValue(Integer value)
   throws BusClassException
     {
       // Integer parameters (type "I") are stored as Double through their text form, so 42 becomes
       // 42.0. A null value throws NullPointerException at toString.
       if (parameterVo.getBusClaParType().equals("I"))
       {
         if (parameterVo.isOutput() || unrestricted)
         {
           if (attribute != null)
        	   attribute.setValue(Double.valueOf(value.toString()));
           else
           {
             if (parameterVo.getBusClaParBinding() == null)
               parameterVo.setBusClaParBinding(new BusClaParBindingVo());

             parameterVo.getBusClaParBinding().setBusClaParBndValue(Double.valueOf(value.toString()));
           }
         }
         else throw new BusClassException( 3 );
       }
       else throw new BusClassException( 4 );
   }
   
   /**
    * Sets the parameter value. Can't be a multivalued parameter
    *
    * @param Parameter Value.
    */
    public void setValue(Integer value, int index)
    throws BusClassException
      {
        // Same Integer-to-Double conversion as the single-value setter. The index is used only
        // when an attribute is linked.
        if (parameterVo.getBusClaParType().equals("I"))
        {
          if (parameterVo.isOutput() || unrestricted)
          {
            if (attribute != null)
            	attribute.setValue(Double.valueOf(value.toString()), index);
            else
            {
              if (parameterVo.getBusClaParBinding() == null)
                parameterVo.setBusClaParBinding(new BusClaParBindingVo());

              parameterVo.getBusClaParBinding().setBusClaParBndValue(Double.valueOf(value.toString()));
            }
          }
          else throw new BusClassException( 3 );
        }
        else throw new BusClassException( 4 );
    }


   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */
   public void setValue(Date value)
   throws BusClassException
     {
       // Date setter for type "D". The Date object is handed to the attribute or the binding as
       // given.
       if (parameterVo.getBusClaParType().equals("D"))
       {
         if (parameterVo.isOutput() || unrestricted)
         {
           if (attribute != null)
        	   attribute.setValue(value);
           else
           {
             if (parameterVo.getBusClaParBinding() == null)
               parameterVo.setBusClaParBinding(new BusClaParBindingVo());
             parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
           }
         }
         else throw new BusClassException( 3 );
       }
       else throw new BusClassException( 4 );
   }
   
   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */
   public void setValue(Date value, int index)
   throws BusClassException
     {
       if (parameterVo.getBusClaParType().equals("D"))
       {
         if (parameterVo.isOutput() || unrestricted)
         {
           if (attribute != null)
        	   attribute.setValue(value, index);
           else
           {
             if (parameterVo.getBusClaParBinding() == null)
               parameterVo.setBusClaParBinding(new BusClaParBindingVo());
             parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
           }
         }
         else throw new BusClassException( 3 );
       }
       else throw new BusClassException( 4 );
   }
   /**
    * Sets the parameter value from a string, converting it according to the attribute type.
    * Can't be a multivalued parameter
    *
    * @param Parameter Value.
    */
   public void setValueAsString(String value)
   throws BusClassException
     {
       // Only parameters of type "D" are accepted here. Any other type throws BusClassException(4)
       // before the string is looked at.
       if (parameterVo.getBusClaParType().equals("D"))
       {
         if (parameterVo.isOutput() || unrestricted)
         {
           if (attribute != null)
           {
        	   attribute.setValue(value);
               // Conversion follows the attribute's own type, not the parameter's. "D" and "N"
               // strings are parsed with the parameter's environment id. For any other attribute
               // type, only the raw string set just above remains.
               if ( AttributeVo.TYPE_STRING.equals(attribute.getType()) )
               {
            	   attribute.setValue(value);
               }
               else
               if ( AttributeVo.TYPE_DATE.equals(attribute.getType()) )
            	   attribute.setValue(DogmaUtil.stringToDate( parameterVo.getEnvId(), value ));
               else
               if ( AttributeVo.TYPE_NUMERIC.equals(attribute.getType()) )
            	   attribute.setValue(DogmaUtil.stringToDouble( parameterVo.getEnvId(), value ));
           }
           else
           {
             // Without an attribute the raw string is stored on the binding unconverted.
             if (parameterVo.getBusClaParBinding() == null)
               parameterVo.setBusClaParBinding(new BusClaParBindingVo());
             parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
           }
         }
         else throw new BusClassException( 3 );
       }
       else throw new BusClassException( 4 );
     }
   
   // Solo esv ´para la clase de negocio...no tiene en cuenta los flags de input y output

   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */

   public void setValueForBusClass(String value)
   throws BusClassException
   {
     // Business-class variants keep the type check (BusClassException(4)) but never check
     // input/output flags, so they cannot throw BusClassException(3).
     if (parameterVo.getBusClaParType().equals("S"))
     {
    	 if (attribute != null)
    		 attribute.setValue(value);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
     }
     else throw new BusClassException( 4 );
   }

    /**
    * Sets the parameter value. Can't be a multivalued parameter
    *
    * @param Parameter Value.
    */
    public void setValueForBusClass(Double value)
    throws BusClassException
      {
      if (parameterVo.getBusClaParType().equals("N"))
      {
    	  if (attribute != null)
              attribute.setValue(value);
          else
          {
            if (parameterVo.getBusClaParBinding() == null)
              parameterVo.setBusClaParBinding(new BusClaParBindingVo());
            parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
          }
      }
      else throw new BusClassException( 4 );
    }

   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */
   public void setValueForBusClass(Integer value)
   throws BusClassException
     {
         // Same Integer-to-Double conversion as setValue(Integer): 7 becomes 7.0, and a null value
         // throws NullPointerException.
         if (parameterVo.getBusClaParType().equals("I"))
         {
            if (attribute != null)
            	attribute.setValue(Double.valueOf(value.toString()));
            else
            {
              if (parameterVo.getBusClaParBinding() == null)
                parameterVo.setBusClaParBinding(new BusClaParBindingVo());

              parameterVo.getBusClaParBinding().setBusClaParBndValue(Double.valueOf(value.toString()));
            }
         }
         else throw new BusClassException( 4 );
   }
   

   /**
   * Sets the parameter value. Can't be a multivalued parameter
   *
   * @param Parameter Value.
   */
   public void setValueForBusClass(Date value)
   throws BusClassException
     {
       if (parameterVo.getBusClaParType().equals("D"))
       {
         if (attribute != null)
             attribute.setValue(value);
         else
         {
           if (parameterVo.getBusClaParBinding() == null)
             parameterVo.setBusClaParBinding(new BusClaParBindingVo());
           parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
         }
       }
       else throw new BusClassException( 4 );
   }

   /**
    * Sets the parameter value from a string, converting it according to the attribute type.
    * Can't be a multivalued parameter
    * Usado para las clases de negocio. No maneja flags INPUT y OUTPUT...no importa el contexto.
    *
    * @param Parameter Value.
    */
   public void setValueAsStringForBusClass(String value)
   throws BusClassException
     {
       // Same attribute-type conversion as setValueAsString, minus the input/output check. The
       // parameter type must still be "D".
       if (parameterVo.getBusClaParType().equals("D"))
       {
           if (attribute != null)
           {
        	   attribute.setValue(value);
               if ( AttributeVo.TYPE_STRING.equals(attribute.getType()) )
               {
            	   attribute.setValue(value);
               }
               else
               if ( AttributeVo.TYPE_DATE.equals(attribute.getType()) )
            	   attribute.setValue(DogmaUtil.stringToDate( parameterVo.getEnvId(), value ));
               else
               if ( AttributeVo.TYPE_NUMERIC.equals(attribute.getType()) )
            	   attribute.setValue(DogmaUtil.stringToDouble( parameterVo.getEnvId(), value ));
           }
           else
           {
             if (parameterVo.getBusClaParBinding() == null)
               parameterVo.setBusClaParBinding(new BusClaParBindingVo());
             parameterVo.getBusClaParBinding().setBusClaParBndValue(value);
           }
       }
       else throw new BusClassException( 4 );
     }

   /**
    * Retrieves the parameter Attribute.
    *
    * @return Attribute.
    */
   public Attribute getAttribute()
   throws BusClassException
   {
   	// Returns null when the parameter is not linked to an attribute.
   	if ( attribute != null)
    		return attribute;
   	return null;
   }

   /**
    * Retrieves the parameter value as String, Date or Double.
    *
    * @return Parameter Value.
    */
   public Object getValue()
   throws BusClassException
   {
   	// Reading requires input or unrestricted, or BusClassException(3) is thrown. Returns null when
   	// there is no value object or binding, even if an attribute is linked.
   	if ( parameterVo != null && parameterVo.getBusClaParBinding() != null)
    	{
      if ( parameterVo.isInput() || unrestricted)
      {
        if ( this.attribute != null )
         return this.attribute.getValue();
        else
        {
          // Flag bit 0 marks a multivalued parameter, as in isMultivaluated. The first list
          // element is returned, and the list must be an ArrayList because of the cast. An empty
          // or null list falls through to the single value.
          if ( BusClaParameterVo.getFlagValue(parameterVo.getFlags(), BusClaParameterVo.FLAG_MULTIVALUATED) )
          {
            Collection  c = parameterVo.getBusClaParBinding().getMultipleValues();
            if ( c != null && c.size() > 0 )
            {
              return ( (ArrayList) c).get(0) ;
            }
          }
          return parameterVo.getBusClaParBinding().getValueAsObject();
        }
      }
      else throw new BusClassException( 3 );
    	}
    	return null;
   }

   /**
    * Retrieves a value of the parameter value as String, Date or Double.
    *
    * @return Parameter Value.
    */

   public Object getValue(int index)
   throws BusClassException
   {
   	if ( parameterVo != null && parameterVo.getBusClaParBinding() != null)
    	{
      if ( parameterVo.isInput() || unrestricted)
      {
        if ( this.attribute != null )
        {
        	// A negative index is clamped to 0 only when reading from an attribute; -3 reads
        	// element 0.
        	if (index < 0)
        		index=0;
        	return this.attribute.getValue(index);
        }
        else
        {
          if ( BusClaParameterVo.getFlagValue(parameterVo.getFlags(), BusClaParameterVo.FLAG_MULTIVALUATED) )
          {
            Collection  c = parameterVo.getBusClaParBinding().getMultipleValues();

            // For a multivalued binding, an index at or past the list size returns null instead of
            // throwing. A binding that is not multivalued ignores the index and returns its single
            // value.
            if ( c != null && c.size() > 0 && index<c.size())
            {
                 return ( (ArrayList) c).get(index) ;
            }
            return null;
          }
          return parameterVo.getBusClaParBinding().getValueAsObject();
        }
      }
      else throw new BusClassException( 3 );
    	}
    	return null;
   }


   /**
    * Retrieves all the values of the parameter.
    *
    * @return Parameter Value.
    */
   public Collection<Object> getValues()
   throws BusClassException
   {
    	// Returns null, not an empty collection, when neither an attribute is linked nor the
    	// multivalued flag is set.
    	if ( parameterVo != null && parameterVo.getBusClaParBinding() != null)
    	{
            if ( parameterVo.isInput() || unrestricted)
            {
            	if ( this.attribute != null )
                	return this.attribute.getValues();
            	else
            	if ( BusClaParameterVo.getFlagValue(parameterVo.getFlags(), BusClaParameterVo.FLAG_MULTIVALUATED) )
                	return parameterVo.getBusClaParBinding().getMultipleValues();
            }
            else throw new BusClassException( 3 );
    	}
    	return null;
   }

   /**
    *  Retrieves a collection of values.
    * @return Collection of values.
    * @throws BusClassException
    */
   public Object getOutValues()
   throws BusClassException
   {
   	// Output-side counterpart of getValues. It needs output or unrestricted and returns the
   	// binding's list without checking the multivalued flag.
   	if ( parameterVo != null && parameterVo.getBusClaParBinding() != null)
    	{
      if ( parameterVo.isOutput() || unrestricted)
      {
        if ( this.attribute != null )
          return this.attribute.getValues();
        else
          return parameterVo.getBusClaParBinding().getMultipleValues();
      }
      else throw new BusClassException( 3 );
    	}
    	return null;
   }

   /**
    *  Retrieves a value.
    * @return value.
    * @throws BusClassException
    */
   public Object getOutValue()
   throws BusClassException
   {
   	// Output-side counterpart of getValue. It needs output or unrestricted and never looks at the
   	// multivalued list.
   	if ( parameterVo != null && parameterVo.getBusClaParBinding() != null)
    	{
      if ( parameterVo.isOutput() || unrestricted)
      {
        if ( this.attribute != null )
          return this.attribute.getValue();
        else
          return parameterVo.getBusClaParBinding().getValueAsObject();
      }
      else throw new BusClassException( 3 );
    	}
    	return null;
   }
   
   /**
    *  Tells if the parameter is an input parameter.
    * @return true if is an input parameter,false otherwise.
    */
   public boolean isInput()
   {
     // Unlike the getters above, this reads the value object without a null check.
     return parameterVo.isInput();
   }

   /**
    *  Tells if the parameter is an output parameter.
    * @return true if is an output parameter,false otherwise.
    */
   public boolean isOutput()
   {
      return parameterVo.isOutput();
   }

   /**
    *  Tells if the parameter is linked to an attribute.
    * @return true if have an associated  attribute,false otherwise.
    */
   public boolean hasAttribute()
   {
      return (attribute != null);
   }


   /**
    *  Tells if the parameter is multivalueated.
    * @return true if is multivalueated,false otherwise.
    */
   public boolean isMultivaluated()
   {
     // Bit 0 of the flags is the multivalued marker, the same bit the getters test.
     return BusClaParameterVo.getFlagValue(parameterVo.getFlags(), BusClaParameterVo.FLAG_MULTIVALUATED);
   }
   /**
  *  Retrieves the description of the parameter
  * @return description of the parameter.
  */
   public String getDescription()
   {
   	if ( parameterVo != null )
   		return parameterVo.getBusClaParDesc();
    	return null;
   }

   /**
    *  Asigna una lista de valores al parametro.
    */
    public void setMultipleValues(Collection<Object> values)
    {
    	// No type or input/output check is made. The list always goes to the binding, created if
    	// absent, and never to a linked attribute.
    	if (parameterVo.getBusClaParBinding() == null)
    		parameterVo.setBusClaParBinding(new BusClaParBindingVo());
    	parameterVo.getBusClaParBinding().setMultipleValues(values);
    }


    
}
