/*
 * Breaks a string into the non-empty runs between separator characters, gathering them in a list
 * before copying them to an array.
 */
package com.pelreto.x;

import java.util.LinkedList;
import java.util.List;

public class Strings
{
	private Strings()	{ }
	
	// Splits on a single character; empty tokens are skipped.
	public static String[] split(String src, char sep)
	{
		String[] dst;
		// A null source gives an empty array, never null.
		if (src == null)
			dst = new String[ 0 ];
		else
		{
			final List tokens = new LinkedList();
			final StringBuffer sb = new StringBuffer(128);
			final char[] cbuf = src.toCharArray();
			
			String token;
			for (int i=0; cbuf != null && i < cbuf.length; i++)
			{
				final char c = cbuf[i];
				if (c == sep)
				{
					token = sb.toString();
					if (token != null && token.length() > 0)
						tokens.add(token);
					sb.setLength(0);
				}
				else
					sb.append(c);
			}
			// The text after the last separator is kept too: "a,,b," with ',' gives ["a","b"].
			token = sb.toString();
			if (token != null && token.length() > 0)
				tokens.add(token);
			dst = (String[]) tokens.toArray(new String[ 0 ]);
		}
		return dst;
	}

}
