/*
 * Replacement for the ToolBus's Java tool adapter (toolbus.AbstractTool), which no registry
 * serves. It holds only the members that ToolStub and TUnitTestCase call, and speaks a plain line
 * protocol over TCP on the loopback address: the tool's name as the first line, then one ATerm in
 * text a line, both ways. The ToolBus stand-in in stubs/bin/toolbus speaks the same protocol.
 */
package toolbus;

import aterm.ATerm;
import aterm.ATermFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * init must run before connect, since connect uses the port and name that init sets, and connect
 * must run before run or sendTerm. run passes each parsed line to handler and ends quietly when
 * the stream closes or fails.
 */
public abstract class AbstractTool implements Runnable
{
	protected ATermFactory factory;

	private int port;
	private String toolName;
	private Socket socket;
	private BufferedReader reader;
	private OutputStream output;

	public AbstractTool(ATermFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * init
	 * 
	 * Takes the ToolBus port (-TB_PORT) and the tool's name (-TB_TOOL_NAME) from args
	 */
	public void init(String[] args) throws UnknownHostException
	{
		for(int i = 0; i + 1 < args.length; i++)
		{
			if(args[i].equals("-TB_PORT"))
			{
				port = Integer.parseInt(args[i + 1]);
			}
			else if(args[i].equals("-TB_TOOL_NAME"))
			{
				toolName = args[i + 1];
			}
		}
	}

	/**
	 * connect
	 * 
	 * Connects to the ToolBus and introduces the tool by its name
	 */
	public void connect() throws IOException
	{
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		output = socket.getOutputStream();
		writeLine(toolName);
	}

	public void sendTerm(ATerm term) throws IOException
	{
		writeLine(term.toString());
	}

	private synchronized void writeLine(String line) throws IOException
	{
		output.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		output.flush();
	}

	/**
	 * run
	 * 
	 * Hands every received term to handler and sends back its answer, until the connection closes
	 */
	public void run()
	{
		try
		{
			String line;
			while((line = reader.readLine()) != null)
			{
				ATerm answer = handler(factory.parse(line));
				if(answer != null)
				{
					sendTerm(answer);
				}
			}
		}
		catch(IOException ex)
		{
		}
	}

	public void disconnect()
	{
		try
		{
			// A tool that never connected has nothing to close.
			if(socket != null)
			{
				socket.close();
			}
		}
		catch(IOException ex)
		{
		}
	}

	public abstract ATerm handler(ATerm term);
}
