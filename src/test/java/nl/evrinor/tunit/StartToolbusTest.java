package nl.evrinor.tunit;

import java.util.concurrent.TimeoutException;

public class StartToolbusTest extends TUnitTestCase
{
	public void testTimeoutWithoutBanner() throws Exception
	{
		long startTime = System.currentTimeMillis();
		try
		{
			startToolbus(".", "./missing.tb", 7001);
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
}
