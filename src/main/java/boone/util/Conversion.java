package boone.util;

/**
* Contains various methods for conversion of values from one representaion/domain to another.
*/
public class Conversion {
	

	/**
	* Parses a comma-separated list of floating-point numbers.
	* Whitespace around the numbers is allowed.
	*/
	public static double[] parseDoubleList(String text) {
		int lastCommaPos = -1;
		double[] values = new double[20];
		int valIndex = 0;
		int commaPos;
		// Blank input returns an empty array. The numbers themselves are not trimmed here, because
		// Double.parseDouble ignores surrounding whitespace.
		if (text.trim().equals("")) return new double[0];
		do {
			// An empty entry, as in "1,,2" or "1,", reaches parseDouble("") and throws
			// NumberFormatException to the caller.
			commaPos = text.indexOf(',', lastCommaPos + 1);
			if (commaPos < 0) {
				// Parse and store the last value
				values[valIndex++] =
					Double.parseDouble(text.substring(lastCommaPos + 1));
			}
			else {
				values[valIndex++] =
					Double.parseDouble(text.substring(lastCommaPos + 1, commaPos));
			}
			lastCommaPos = commaPos;
			// Extend the array as needed
			if (valIndex >= values.length) {
				// Grows by half as soon as the array fills: 20, 30, 45... Checking right after
				// each store keeps a free slot for the next value.
				double[] newValues = new double[values.length + values.length / 2];
				System.arraycopy(values, 0, newValues, 0, valIndex);
				values = newValues;
			}
		} while (commaPos >= 0);
		// Trim the array down to actual number of elements
		double[] vals = new double[valIndex];
		System.arraycopy(values, 0, vals, 0, valIndex);
		return vals;
	}



	/**
	* Makes up a comma and space separated list of numbers contained in a array of doubles.
	*/
	public static String constructDoubleList(double[] numbers) {
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < numbers.length; i++) {
			// Output parses back with parseDoubleList. Example: {1, 2.5} gives "1.0, 2.5".
			res.append((i > 0 ? ", " : "") + Double.toString(numbers[i]));
		}
		return res.toString();
	}


	/**
	* Tries to convert a string to boolean, trying some obvious conversions first.
	*
	* @param value	the string value to convert
	* @param defaultValue	the default return value
	*/
	public static boolean toBoolean(String value, boolean defaultValue) {
		// Matching ignores case and surrounding spaces, so " YES " gives true. A null value throws
		// NullPointerException.
		value = value.trim().toLowerCase();
		 if (	value.equals("true") || 
				value.equals("1") || 
				value.equals("on") || 
				value.equals("yes") ) 
		{
			return true;
		}
		else if (	value.equals("false") || 
					value.equals("0") || 
					value.equals("off") ||
					value.equals("no") ) 
		{
			return false;
		}
		else {
			return defaultValue;
		}
	}


	/**
	* Converts a string to double's value, or to a default value if
	* can't be converted.
	*/
	public static double  toDouble(String value, double defaultValue) {
		// Surrounding whitespace is accepted. A null value throws NullPointerException instead of
		// returning the default.
		try { return Double.parseDouble(value); }
		catch (NumberFormatException e) { return defaultValue; }
	}


	/**
	* Converts a string to float's value, or to a default value if
	* can't be converted.
	*/
	public static float  toFloat(String value, float defaultValue) {
		try { return Float.parseFloat(value); }
		catch (NumberFormatException e) { return defaultValue; }
	}


	/**
	* Converts a string to int's value, or to a default value if
	* can't be converted.
	*/
	public static int  toInt(String value, int defaultValue) {
		try { return Integer.parseInt(value); }
		catch (NumberFormatException e) { return defaultValue; }
	}
	
	
	/**
	* Converts a string with newlines into &quot;escaped&quot; string.
	* Essentially, all newlines are replaced with the '\'+'n' combination.
	* Also converts '\r' as '\'+'r', and '\' as '\'+'\'.
	*/
	public static String escapeNewlines(String string) {
		int strlen = string.length();
		StringBuffer dest = new StringBuffer(strlen + 10);
		char curChar;
		for (int i = 0; i < strlen; i++) {
			curChar = string.charAt(i);
			// Backslashes are escaped too, so a literal backslash followed by 'n' survives
			// unescapeNewlines unchanged instead of becoming a newline.
			if (curChar == '\\') dest.append("\\\\");
			else if (curChar == '\n') dest.append("\\n");
			else if (curChar == '\r') dest.append("\\r");
			else dest.append(curChar);
		}
		return dest.toString();
	}	
	
	
	/**
	* The opposite of escapeNewlines().
	*/
	public static String unescapeNewlines(String string) {
		StringBuffer dest = new StringBuffer(string.length());
		int pos;
		int startPos = 0;
		char escChar;
		for (pos = string.indexOf('\\');
			pos != -1;
			pos = string.indexOf('\\', startPos))
		{
			// Copies the plain text between the previous escape and this backslash.
			dest.append(string.substring(startPos, pos));
			// Handle special case of a last lone backslash:
			// it is kept as is.
			if (pos == string.length() -1) {
				dest.append('\\');
				startPos = string.length();
				break;
			}
			escChar = string.charAt(pos + 1);
			switch (escChar) {
				case '\\': dest.append('\\'); break;
				case 'n': dest.append('\n'); break;
				case 'r': dest.append('\r'); break;
				// As a general case, include both characters:
				default: dest.append('\\'); dest.append(escChar); break;
			}
			// Skips both characters, so an escaped backslash is never read again as the start of a
			// new escape.
			startPos = pos + 2;
		}
		dest.append(string.substring(startPos));
		return dest.toString();
	}
	
	
	/**
	* Dumps the binary data of an array with bytes.
	*/
	public static void dump(byte[] data) {
		// A null array is passed on with length 0, and the other dump prints "(null)" for it.
		dump(data, 0, data == null ? 0 : data.length);
	}
	
	
	/**
	* Dumps the binary data of an array with bytes to standard output,
	* from index <code>offs</code> up to (excluding) index <code>len</code>.
	* Entire data is put as comma-separated hexadecimal byte values.
	*/
	public static void dump(byte[] data, int offs, int len) {
		if (data == null) {
			System.out.println("(null)");
			return;
		}
		int wrapC = -1;
		boolean first = true;
		int byteVal = 0;
		char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F'};
		// len is the end index (exclusive), not a count.
		for (int i = offs; i < len; i++) {
			// Masking maps a negative byte to 0..255, e.g. -1 becomes 255 and prints as "FF".
			byteVal = ((int) data[i]) & 0xFF;
			// wrapC starts at -1, so a line break comes before every 22nd value, giving 21 values
			// per line.
			System.out.print((wrapC >= 20 ? ",\n" : (!first ? ", " : ""))
				+ hexChars[byteVal >> 4] 
				+ hexChars[byteVal & 0xF]);
			if (wrapC >= 20) wrapC = 0;
			else wrapC++;
			first = false;
		}
		// An empty range prints nothing at all, not even a newline.
		if (!first) System.out.println();
	}

	
	
} // class Conversion
