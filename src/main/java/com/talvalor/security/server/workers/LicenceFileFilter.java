/*
 * Accepts file names that begin with "licence." in any letter case, such as "LICENCE.3"; null
 * names are rejected and the directory argument is never examined.
 */
package com.talvalor.security.server.workers;

import java.io.File;
import java.io.FilenameFilter;

class LicenceFileFilter implements FilenameFilter
{
	// =======================================================================
	// METHODS
	// =======================================================================
	
	public boolean accept(File dir, String name) 
	{
		if (name == null || (! name.toLowerCase().startsWith("licence.")))
		{
			return false;
		}
		else
		{
			return true;  
		}
	}
}
