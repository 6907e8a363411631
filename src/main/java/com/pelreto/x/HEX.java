/*
 * Converts between bytes and uppercase hex text: toHex emits two table characters per byte, and
 * toASCII turns each hex pair back into one character.
 */
package com.pelreto.x;

public class HEX
{
	private HEX()	{ }

	public static final byte[] CHAR_TABLE = 
	{
			(byte) '0', (byte) '1', (byte) '2', (byte) '3', 
			(byte) '4', (byte) '5', (byte) '6', (byte) '7', 
			(byte) '8', (byte) '9', (byte) 'A', (byte) 'B', 
			(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
	};
	
	public static String toASCII(String hex)
	{
		String ascii = "";
		if (hex == null)
			throw new IllegalArgumentException(hex);
		
		// The string "0" is returned as it is; an odd-length input skips the loop and yields an
		// empty string, e.g. "4142" gives "AB" but "414" gives "".
		if ("0".equals(hex))
			ascii = "0";
		else
		{
			boolean valid = hex.length() % 2 == 0;
			for (int i=0; valid && i < hex.length(); i+=2)
			{
				String ichar = hex.charAt(i) + "" + hex.charAt(i+1);
				ascii = ascii + (char)Integer.parseInt(ichar,16);
			}
			
		}
		return ascii;
	}
	
	public static String toHex(byte b[]) throws IllegalArgumentException
	{
		if (b == null)
			throw new IllegalArgumentException();
		byte[] h = new byte[ b.length * 2 ];
		for (int s, i=0, t=0; i < b.length; i++)
		{
			// Masking drops sign extension: byte -1 becomes 255, both nibbles are 15, giving "FF".
			s = ((int)b[i]) & 0x000000FF;
			h[ t++ ] = CHAR_TABLE[ s >>> 4 ];
			h[ t++ ] = CHAR_TABLE[ s & 0x0F ];
		}
		return new String(h);
	}
}
