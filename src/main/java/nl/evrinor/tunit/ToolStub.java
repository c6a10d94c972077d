package nl.evrinor.tunit;

import aterm.ATerm;
import aterm.ATermFactory;
import aterm.ATermList;

import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

import toolbus.AbstractTool;

public class ToolStub extends AbstractTool
{		
	/**
	 * UnexpectedTermException
	 *
	 * When the Tool Stub receives an unexpected aterm this exception is thrown.
	 */
	public class UnexpectedTermException extends Exception
	{
		private static final long serialVersionUID = -201087455600111545L;
		
		public UnexpectedTermException(String toolName, ATerm term)
		{
			super("Tool: " + toolName + " --- Term: " + term.toString());
		}
	}
	
	/**
	 * TimeoutExceededException
	 * 
	 * When the Tool Stub does not receive any aterms within the given timeout this
	 * exception is thrown.
	 */
	public class TimeoutExceededException extends Exception
	{
		private static final long serialVersionUID = 2617491934066709577L;
		
		public TimeoutExceededException(String toolName, ATerm term, long timeout)
		{
			super("Tool: " + toolName + " --- Timeout: " + timeout + " --- Term: " + term.toString());
		}
	}
	
	private String name;
	private LinkedBlockingQueue<ATerm> queue;

	public ToolStub(ATermFactory factory, String name)
	{
		super(factory);
		
		queue = new LinkedBlockingQueue<ATerm>();
		this.name = name;
	}
	
	/**
	 * getName
	 * 
	 * Name of the tool
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * init
	 * 
	 * Is called just before AbstractTool connects to the ToolBus
	 */
	@Override
	public void init(String args[]) throws UnknownHostException
	{
		String[] toolNameArgs = {"-TB_TOOL_NAME", name};
		// The tool name follows the caller's args: {"-TB_PORT","7000"} becomes
		// {"-TB_PORT","7000","-TB_TOOL_NAME","tool1"}.
		String[] newArgs = ArrayUtil.concatArrays(args, toolNameArgs);
		
		super.init(newArgs);
	}
	
	/**
	 * checkInputSignature 
	 * 
	 * To check if initialisation of the tool is correct.
	 * 
	 * Not yet implemented
	 */
	public void checkInputSignature(ATermList sigs)
	{
	}
	
	public void sendValue(ATerm value)
	{
		ATerm dat = factory.make("snd-value(<term>)", value);
		sendTerm(dat);
	}
	
	public void sendEvent(ATerm event)
	{
		ATerm dat = factory.make("snd-event(<term>)", event);
		sendTerm(dat);
	}
	
	/**
	 * sendTerm
	 * 
	 * Send an aterm to the AbstractTool.
	 */
	@Override
	public void sendTerm(ATerm term)
	{
		// Send failures are printed, not thrown. Callers of sendValue and sendEvent therefore see
		// no exception and notice a lost send only as a later timeout or unexpected term.
		try
		{
			System.out.println("Tool: " + name + " --- Sent: " + term.toString());
			
			super.sendTerm(term);
		}
		catch (Exception ex)
		{
			System.out.println(StackTraceUtil.getStackTrace(ex));
		}
	}

	/**
	 * handler
	 * 
	 * Is called by the abstract tool every time an ATerm is received.
	 * 
	 * Received aterms are put into a queue.
	 * 
	 */
	public ATerm handler(ATerm term)
	{
		System.out.println("Tool: " + name + " --- Received: " + term.toString());
		
		// The term is only queued here. expectAckEvent, expectDo and expectEval consume it later
		// in arrival order.
		queue.add(term);
		
		return null;
	}
	
	public void expectAckEvent(ATerm event, long timeout) throws UnexpectedTermException, TimeoutExceededException
	{
		// The expected term wraps the given event, so it matches only an acknowledgement of
		// exactly that term.
		ATerm expectedTerm = factory.make("rec-ack-event(<term>)", event);
		
		waitForATerm(expectedTerm, timeout);
	}
	
	public void expectDo(ATerm doMessage, long timeout) throws UnexpectedTermException, TimeoutExceededException
	{
		ATerm expectedTerm = factory.make("rec-do(<term>)", doMessage);
		
		waitForATerm(expectedTerm, timeout);
	}
	
	public void expectEval(ATerm eval, long timeout) throws UnexpectedTermException, TimeoutExceededException
	{
		ATerm expectedTerm = factory.make("rec-eval(<term>)", eval);
		
		waitForATerm(expectedTerm, timeout); 
	}
	
	/**
	 * waitForATerm
	 * 
	 * Waits until an ATerm has been received untill a timeout has occurred.
	 * 
	 * duration is specified in ms
	 */
	private void waitForATerm(ATerm expectedTerm, long timeout) throws UnexpectedTermException, TimeoutExceededException
	{
		/*
		 * Wait for an ATerm to be received or throw a TimeoutExceededException after "timeout" ms
		 */
		long startTime = System.currentTimeMillis();
		
		// Polls every 100 ms, so a timeout can fire up to about 100 ms late. With a timeout of 0
		// and an empty queue, it still sleeps once before throwing.
		while(queue.size() == 0)
		{
			try { Thread.sleep(100); } catch (Exception ex) { }
			
			if(System.currentTimeMillis() >= (startTime + timeout))
			{
				throw new TimeoutExceededException(name, expectedTerm, timeout);
			}
		}
		
		/*
		 * First (oldest) Term in queue should match the one supplied as argument
		 */
		ATerm receivedTerm = queue.remove();
		if(!expectedTerm.isEqual(receivedTerm))
		{
			throw new UnexpectedTermException(name, receivedTerm);
		}
	}
}
