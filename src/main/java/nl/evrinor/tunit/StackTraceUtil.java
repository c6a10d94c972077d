/*
 * Captures a throwable's printed stack trace as a string by printing it into an in-memory writer.
 */
package nl.evrinor.tunit;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil
{
	public static String getStackTrace(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
