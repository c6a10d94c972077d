package nl.evrinor.tunit;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamRedirector implements Runnable
{
	private InputStream source;
	private OutputStream destination;
	
	public StreamRedirector(InputStream source, OutputStream destination)
	{
		this.source = source;
		this.destination = destination;
	}
	
	public void run()
	{	
		int count;
		
		while(true)
		{
			try
			{
				// Only the bytes that available() reports are read, and only the count actually
				// read is written. The outer loop polls until the stream is closed, as stopToolbus does.
				while((count = source.available()) > 0)
				{
					byte[] buffer = new byte[count];	
					
					count = source.read(buffer, 0, count);
					if(count > 0)
					{
						destination.write(buffer, 0, count);
					}
				}
			}
			catch(Exception ex)
			{
				return;
			}
		}
	}
}
