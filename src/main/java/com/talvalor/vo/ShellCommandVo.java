/*
 * Value object for a shell command whose shellCommFlags string holds one '0' or '1' character per
 * flag position. It implements IFlags by passing getFlags and setFlags through to that string.
 * setFlagValue pads the string with '0' and replaces one character, and the static getFlagValue
 * treats any position past the end as false.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractShellCommandVo;

public class ShellCommandVo extends AbstractShellCommandVo implements IFlags
{
    
	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------	
	private static final long 			serialVersionUID	= 5230403014138228282L;
	
	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------	
	public static final int				FLAG_TYPE_CLIENT	= 0; 
	/**
	 * Character positions in shellCommFlags, used with setFlagValue and getFlagValue.
	 * FLAG_TYPE_CLIENT is position 0.
	 */
	public static final int				FLAG_TYPE_SERVER	= 1;
	public static final int				FLAG_TYPE_REUSABLE	= 2;
	
	//------------------------------------------------------
	// Business Methods
	//------------------------------------------------------
    public String getFlags()
    {
        return getShellCommFlags();
    }

    
    public void setFlags(String flags)
    {
        setShellCommFlags(flags);
    }

    /**
     * Replaces the single character at position with "1" or "0" and leaves the others as they are.
     */
    public void setFlagValue(int position, boolean value)
	{
	    String tempFlags = super.getShellCommFlags();
	    String sFlag = (value ? "1" : "0");
	    
	    // A null string is built as position+1 zeros. For example, position 2 with value true
	    // gives "000", which then becomes "001".
	    if (tempFlags == null) {
	    	StringBuffer flag = new StringBuffer();
	    	for (int i = 0; i <= position; i++) {
	    		flag.append("0");
	    	}
	    	tempFlags = flag.toString();
	    } else {
		    // Pads only up to length position, and the branch below appends the new character. For
		    // example, "10" at position 4 pads to "1000" and becomes "10001".
		    while (tempFlags.length() < position) {
		    	tempFlags += "0";
		    }
	    }
	    
	    // When position is inside the string, the tail after it is kept. For example, "101" at
	    // position 1 set true becomes "111".
	    setShellCommFlags(tempFlags.substring(0, position) + sFlag +
	    		  		 ((position >= tempFlags.length()) ? "" : tempFlags.substring(position + 1)));
	}
	
	public boolean getFlagValue(int position)
	{
		return getFlagValue(getShellCommFlags(),position);
	}
	
	/**
	 * @param flags
	 * @param position
	 * @return si no existe el flag/posicion entonces no esta activado
	 */
	public static boolean getFlagValue(String flags, int position)
	{
		// A position past the end counts as off. For example, "01" at position 2 gives false
		// because its length 2 is less than 3.
		return (flags != null && flags.length() >= (position + 1))? (flags.charAt(position) == '1'):false;
	}
	
	@Override
	public String toString()
	{
		return getShellCommName();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepShellComm";
	}
}
