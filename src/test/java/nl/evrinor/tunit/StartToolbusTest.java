/*
 * Tests TUnitTestCase's ToolBus start and stop: a script that prints no banner must make
 * startToolbus throw TimeoutException after ten seconds or more, and stopToolbus must leave no
 * thread running StreamRedirector code.
 */
package nl.evrinor.tunit;

import java.util.concurrent.TimeoutException;

public class StartToolbusTest extends TUnitTestCase
{
	public void testTimeoutWithoutBanner() throws Exception
	{
		long startTime = System.currentTimeMillis();
		try
		{
			startToolbus(".", "./missing-é.tb", 7001);
			fail();
		}
		catch(TimeoutException ex)
		{
			assertTrue(System.currentTimeMillis() - startTime >= 10000);
		}
		finally
		{
			stopToolbus();
		}
	}

	public void testStopEndsTheRedirector() throws Exception
	{
		startToolbus(".", "./src/nl/evrinor/tunit/example/init.tb", 7002);
		stopToolbus();
		// Gives the redirector thread time to end before every live thread's stack is scanned.
		Thread.sleep(1000);
		for(StackTraceElement[] stack : Thread.getAllStackTraces().values())
		{
			for(StackTraceElement frame : stack)
			{
				assertFalse(frame.getClassName().equals(StreamRedirector.class.getName()));
			}
		}
	}
}
