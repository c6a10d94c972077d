/*
 * Tests ToolStub without a ToolBus by calling handler directly, as a connection would. The expect
 * methods must then take the terms in arrival order, report a mismatch by naming the tool and the
 * received term, and time out when nothing arrives.
 */
package nl.evrinor.tunit;

import aterm.ATermFactory;
import aterm.pure.PureFactory;

import junit.framework.TestCase;

public class ToolStubTest extends TestCase
{
	private ATermFactory factory = new PureFactory();
	private ToolStub stub = new ToolStub(factory, "tool1");

	public void testExpectationsTakeTermsInArrivalOrder() throws Exception
	{
		stub.handler(factory.parse("rec-ack-event(a)"));
		stub.handler(factory.parse("rec-do(b)"));
		stub.handler(factory.parse("rec-eval(c)"));

		// A zero timeout is enough here because all three terms were handled before any
		// expectation was made.
		stub.expectAckEvent(factory.parse("a"), 0);
		stub.expectDo(factory.parse("b"), 0);
		stub.expectEval(factory.parse("c"), 0);
	}

	public void testUnexpectedTermNamesToolAndTerm() throws Exception
	{
		stub.handler(factory.parse("rec-do(b)"));
		try
		{
			stub.expectAckEvent(factory.parse("b"), 0);
			fail();
		}
		catch(ToolStub.UnexpectedTermException ex)
		{
			assertEquals("Tool: tool1 --- Term: rec-do(b)", ex.getMessage());
		}
	}

	public void testTimeoutWhenNothingArrives() throws Exception
	{
		long startTime = System.currentTimeMillis();
		try
		{
			stub.expectEval(factory.parse("c"), 300);
			fail();
		}
		catch(ToolStub.TimeoutExceededException ex)
		{
			assertTrue(System.currentTimeMillis() - startTime >= 300);
		}
	}
}
