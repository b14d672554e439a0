package com.talvalor.vo.comparator;

import com.talvalor.vo.ClaTreeVo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Class used to compare two classification names (TreeVo)
 */
public class ClasificationComparator implements Comparator<ClaTreeVo>, Serializable 
{
	private static final long serialVersionUID = -3127281095688575491L;

	/**
	 * One shared instance is returned by getInstance; the private constructor stops callers
	 * creating others.
	 */
	private static ClasificationComparator instance = new ClasificationComparator();
	
	private ClasificationComparator() 
	{
		super();
	}
	
	/**
	 * Method to get the instance of the class
	 * @return clasification comparator
	 */
	public static ClasificationComparator getInstance()
	{
		return instance;
	}
	
	/**
	 * Method to compare two classifications by its name
	 */
    @Override
    public int compare(ClaTreeVo claObject1, ClaTreeVo claObject2) 
    {
    	// A null on either side compares as equal to anything. Otherwise names are compared
    	// case-sensitively and must not be null.
    	if (claObject1 == null || claObject2 == null)
    		return 0;
    	return claObject1.getClaTreName().compareTo(claObject2.getClaTreName());
    }
}
