package melbelor.B3M;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/**
 * What a task prints: the stand-in shows chat, kicks and drawn text on standard output.
 */
final class Printed
{
	static String by(Callable<?> task) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush, so all output is in the buffer when it is read.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			task.call();
		}
		finally
		{
			// Restored even if the task throws.
			System.setOut(old);
		}
		// Dropping '\r' lets expected strings written with '\n' match on every platform.
		return bytes.toString("UTF-8").replace("\r", "");
	}
}
