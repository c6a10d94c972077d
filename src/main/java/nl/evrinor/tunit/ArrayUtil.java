/*
 * Joins two string arrays into one new array, holding the first array's elements followed by the
 * second's.
 */
package nl.evrinor.tunit;

public class ArrayUtil
{
	public static String[] concatArrays(String[] firstArray, String[] secondArray)
	{
		String[] output = new String[firstArray.length + secondArray.length];
		System.arraycopy(firstArray, 0, output, 0, firstArray.length);
		// The second array is copied in starting right after the first, so lengths 2 and 3 fill
		// indices 2 to 4.
		System.arraycopy(secondArray, 0, output, firstArray.length, secondArray.length);
		return output;
	}
}
