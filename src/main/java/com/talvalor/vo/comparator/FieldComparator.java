package com.talvalor.vo.comparator;

import com.talvalor.vo.FrmFieldVo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Class used to compare two frm fields (FrmFieldVo)
 * for a given form and get the position order 
 * for each field
 */
public class FieldComparator implements Comparator<FrmFieldVo>, Serializable 
{

	private static final long serialVersionUID = 1978109559242754867L;
	
	private static FieldComparator instance= new FieldComparator();
	
    private FieldComparator()
	{
		super();	
	}
    
    /**
     * Method to get the instance of the comparator
     * @return field comparator
     */
    public static FieldComparator getInstance()
    {
    	return instance;
    }
    /**
     * Method to compare the x positions of two fields 
     */
	@Override
	public int compare(FrmFieldVo o1, FrmFieldVo o2) 
	{
    	// Null fields compare as equal to anything.
    	if(o1 == null || o2 == null)
    		return 0;
    	else
    	{
    		// Fields order left to right by X position. The first field's position must not be
    		// null.
    		return o1.getFrmFldPosX().compareTo(o2.getFrmFldPosX());
    	}
	}

}
