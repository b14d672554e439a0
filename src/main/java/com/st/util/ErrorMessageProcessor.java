package com.st.util;

/**
 * Replaces numbered tokens in error messages with parameter values.
 */
public class ErrorMessageProcessor 
{
	private final static String tokenPrefix		= 	"<TOK";
	private final static String tokenSuffix		= 	">";
	public final static String  MSG_STR_REPLACE	=	"\\n";
	public final static String  MSG_STR_LINE_BREAK =	"\n";
	
	/**
	 * Formats the result by replacing the tokens <TOK1>, <TOK2>, ... with the
	 * given parameters in order, and replacing the literal "\n" sequences
	 * with line breaks.
	 * Eg:
	 * Error message format.
	 * 100060,	Invalid departmentId <TOK1><TOK2>
	 * 100070,	Invalid departmentId <TOK1>
	 * 941196,	<TOK1> cash ammount error <TOK2> <TOK3>
	 *
	 * @param errorMessage the message containing the tokens
	 * @param errorParams the values for the tokens
	 * @return java.lang.String
     */
	
	public static String getErrorMessage(String errorMessage, String [] errorParams) 
	{
		StringBuffer formatBuffer = null;
		String formatStr = errorMessage;
		
		formatBuffer = new StringBuffer();
        
        // With null parameters only the line-break replacement happens.
        if (errorParams != null)
        {
        	int paramCnt = errorParams.length;
        	// Tokens are filled in order 1..n, and each parameter replaces only the first
        	// occurrence of its token. A missing token makes indexOf return -1 and substring
        	// throw.
        	for(int l = 1;l<=paramCnt ;l++)
        	{
        		formatBuffer.append(formatStr.substring(0,formatStr.indexOf(tokenPrefix+l)));
        		formatBuffer.append(errorParams[l-1]);
        		// Skips the whole token: 4 for "<TOK", the digits of l, and 1 for ">". E.g.
        		// "<TOK12>" is 4+2+1 = 7 characters.
        		formatBuffer.append(formatStr.substring(formatStr.indexOf(tokenPrefix+l)+
        				tokenPrefix.length()+Integer.valueOf(l).toString().length()+tokenSuffix.length()));
        		formatStr = formatBuffer.toString();
        		formatBuffer.delete(0,formatBuffer.length());
        		
        	}
        }
        // This runs after substitution, so a literal "\n" inside a parameter also becomes a line
        // break.
        return StringUtil.replace(formatStr,MSG_STR_REPLACE,MSG_STR_LINE_BREAK);

	}
}
