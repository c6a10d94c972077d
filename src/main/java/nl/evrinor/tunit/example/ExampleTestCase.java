package nl.evrinor.tunit.example;

import aterm.ATerm;

import nl.evrinor.tunit.StackTraceUtil;
import nl.evrinor.tunit.TUnitTestCase;
import nl.evrinor.tunit.ToolStub;

/**
 *	Example usage of the TUnitTestCase class
 *
 *	Test first starts the toolbus and then creates two tool stubs ("tool1" and "tool2")
 *	which are connected to the toolbus.
 *
 *	Test sends a value 10 from "tool1" to "tool2" (which "tool2" then echo's to "tool1").
 */
public class ExampleTestCase extends TUnitTestCase {

	public void testSendValue() {		
		try {
			/*
			 * First tool stubs have to be created
			 */
			ToolStub tool1 = createToolStub("tool1");
			ToolStub tool2 = createToolStub("tool2");
			// All stubs must exist before this call, because it connects only the stubs already
			// created.
			connectToolStubs();
			
			/*
			 * Setup ATerms
			 */
			ATerm sendValue = this.factory.make("sendValue(<int>)", new Integer(10));
			// Each Integer fills the <int> placeholder, giving sendValue(10) and showValue(10).
			ATerm showValue = this.factory.make("showValue(<int>)", new Integer(10));
			
			/*
			 * "tool1" sends a "sendValue(10)" event
			 */
			tool1.sendEvent(sendValue);
			
			/*
			 * "tool1" expects acknowledge message for sendValue event
			 */
	        tool1.expectAckEvent(sendValue, 3000);
	        
	        /*
	         * "tool2" expects an eval message for showValue event
	         */
	        tool2.expectEval(showValue, 3000);
	        
	        /*
	         * "tool2" replies to the eval message with a value
	         */
	        tool2.sendValue(showValue);
	        
	        /*
	         * "tool2" then raises a new "sendValue" event back to "tool1"
	         */
	        tool2.sendEvent(sendValue); 
	        
	        /*
	         * "tool2" expects an acknowledge message for sendValue event
	         */
	        tool2.expectAckEvent(sendValue, 3000);
	        
	        /*
	         * "tool1" expects an do message for showValue event
	         */
	        tool1.expectDo(showValue, 3000);
	        
	        /*
	         * If all previous calls have succeeded the test is passed
	         */
			disconnectToolStubs();
					
			System.out.println("Test Passed" );
		}
		/*
		 * Something unexpected has happened, output it and fail the test
		 */
		catch(Exception ex) {
			System.out.println(StackTraceUtil.getStackTrace(ex));
			disconnectToolStubs();
			// fail() rethrows as an assertion failure, so the test is reported failed rather than
			// errored.
			fail(ex.toString());
		}
	}

	protected void setUp() {
		/*
		 * Find the directory from whose root we are building
		 */
	    String topSrcDir = getTopSrcDir();
	    System.out.println(topSrcDir);

		/*
		 * Start Toolbus
		 */
		try {
			// Uses port 7000 and resolves the include path and init.tb under the build root.
			// startToolbus waits up to 10000 ms for the start banner.
			startToolbus(topSrcDir + "/src/nl/evrinor/tunit/example/", topSrcDir + "/src/nl/evrinor/tunit/example/init.tb", 7000);
		}
		/*
		 * Something unexpected has happened, output it and fail the test
		 */
		catch (Exception ex) {
			System.out.println(StackTraceUtil.getStackTrace(ex));
			// JUnit 3 does not call tearDown when setUp fails, so a toolbus that did start is
			// stopped here before fail() throws.
			stopToolbus();
			fail(ex.toString());
		}
	}

	protected void tearDown() {
		// Runs after every test that got past setUp, so each test starts its own toolbus on port
		// 7000.
		stopToolbus();
	}
}
