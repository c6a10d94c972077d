package nl.evrinor.tunit;

import aterm.ATermFactory;
import aterm.pure.PureFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import junit.framework.TestCase;

/**
 * Abstract class for unit tests on Tool-Bus programs
 */
public abstract class TUnitTestCase extends TestCase {
	/**
	 * Every stub made by createToolStub, kept in creation order for connecting and disconnecting.
	 */
	private ArrayList<ToolStub> stubs = new ArrayList<ToolStub>();
	private Process toolbusProcess;
	private int toolbusPort;
	
	protected ATermFactory factory;
	
	public TUnitTestCase() {
		super();
		factory = new PureFactory();
	}
	
    /**
     * Function to create tool stubs
     * @param toolName Name of the tool
     * @return A ToolStub object
     */
	protected final ToolStub createToolStub(String toolName) {
		ToolStub toolStub = new ToolStub(factory, toolName);
		stubs.add(toolStub);
		
		return toolStub;
	}
	
    /**
     * Find top level source directory
     * @return directory in which the build-file is situated, "." when search failed
     */
	public String getTopSrcDir() {
		String topSrcDir = System.getenv("BUILDFILE");
	    if(null != topSrcDir) {
	    	// Keeps the path before "/meta-build.ant", so "/a/b/meta-build.ant" gives "/a/b". If
	    	// BUILDFILE is unset or lacks that marker, "." is returned.
	    	int pos = topSrcDir.indexOf("/meta-build.ant");
	    	if(pos != -1) {
	    		return topSrcDir.substring(0, pos);
	    	}
	    }
		return ".";
	}
	
    /**
     * Start the ToolBus
     * @param searchPath Include path for toolbus main tb-file
     * @param scriptName Main TBL-file
     * @param toolbusPort Port number on which toolbus should run
     */
	protected void startToolbus(String searchPath, String scriptName, int toolbusPort) throws IOException, TimeoutException {
		// Kept for connectToolStubs, which passes it to every stub as -TB_PORT, so startToolbus
		// must run first.
		this.toolbusPort = toolbusPort;
		
		long timeout = 10000; //ms
		long startTime = System.currentTimeMillis();
	
		//Start the toolbus
		toolbusProcess = Runtime.getRuntime().exec("toolbus -TB_PORT " + toolbusPort + " -I" + searchPath + " " + scriptName);
		
		//Wait until toolbus has started or a timeout has occurred
		StringBuilder builder = new StringBuilder();
		String toolbusStarted = "Toolbus started...\n";
		// Startup is recognised only by this banner on stderr. The timeout is checked each time a
		// read returns.
		while(!(builder.toString().contains(toolbusStarted)))
		{
			byte[] buffer = new byte[100];
			int bytesRead = toolbusProcess.getErrorStream().read(buffer);

			if (bytesRead > 0) {
				String toolbusOutput = new String(buffer, 0, bytesRead);
				builder.append(toolbusOutput);
				
				System.out.print(toolbusOutput);
			}
			
			if(System.currentTimeMillis() >= (startTime + timeout)) {
				throw(new TimeoutException(""));
			}
		}

		//Redirect all future error stream output to stdout
		StreamRedirector redirector = new StreamRedirector(toolbusProcess.getErrorStream(), System.out);
		Thread redirectorThread = new Thread(redirector);
		redirectorThread.start();
	}

    /**
     * Stop the ToolBus
     */
	protected void stopToolbus() {
		// Does nothing when no process was started.
		if(toolbusProcess != null)
		{
			toolbusProcess.destroy();
		}
	}
	
    /**
     * Connect all tool stubs to the ToolBus
     */
	protected void connectToolStubs() throws UnknownHostException, IOException
	{
		String[] toolbusArgs = {"-TB_PORT", String.valueOf(toolbusPort)};
		
		//Setup stubs and start listening threads
		for(ToolStub toolStub : stubs)
		{
			// init hands the port and tool name to the stub before connect. Each stub then runs on
			// its own thread.
			toolStub.init(toolbusArgs);
			toolStub.connect();
			
			Thread thread = new Thread(toolStub);
			thread.start();
		}
	}
	
    /**
     * Disconnect all tool stubs from the ToolBus
     */
	protected void disconnectToolStubs()
	{
		for(ToolStub toolStub : stubs)
		{
			toolStub.disconnect();
		}
	}
}
