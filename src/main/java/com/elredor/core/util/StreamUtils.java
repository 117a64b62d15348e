package com.elredor.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole streams into memory. Reading always closes the input stream it is given.
 */
public final class StreamUtils
{

	/**
	 * Value of the intermediate buffer used to read streams.
	 */
	public static int bufferSize = 1024;

	/**
	 * Reads an input stream and it returns a byte[] with the contents of the
	 * stream.
	 * 
	 * @param inputStream
	 *            The input stream with the contents to read.
	 * @param intlBufferSize
	 *            The buffer that is used to read the stream.
	 * 
	 * @return The input stream contents as a byte[].
	 */
	private static byte[] readStream(InputStream inputStream, int intlBufferSize)
	{
		if (intlBufferSize <= 0)
		{
			throw new IllegalArgumentException("The given intermediate buffer size cannot " + "be negative nor zero.");
		}

		byte[] outBytes = null;
		ByteArrayOutputStream ost = null;

		try
		{
			ost = new ByteArrayOutputStream();

			final byte[] buffer = new byte[intlBufferSize];
			
			int read;

			do
			{
				// A read may fill only part of the buffer, so only that many bytes are copied; -1
				// marks the end.
				read = inputStream.read(buffer);

				if (read != -1)
				{
					ost.write(buffer, 0, read);
				}
			}
			while (read != -1);

			outBytes = ost.toByteArray();
		}
		catch (IOException e)
		{
			// A failed read yields null.
		}
		finally
		{
			// Runs even when reading fails. Errors while closing are ignored.
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}

				if (ost != null)
				{
					ost.flush();
					ost.close();
				}
			}
			catch (IOException e)
			{
			}
		}

		// Null when a read failed; otherwise the full contents, which may be empty.
		return outBytes;
	}

	/**
	 * Reads an input stream and it returns a byte[] with the contents of the
	 * stream. Uses an internal default intermediate buffer size.
	 * 
	 * @param inputStream
	 *            The input stream with the contents to read.
	 * 
	 * @return The input stream contents as a byte[].
	 */
	public static byte[] readBytes(InputStream inputStream)
	{
		return StreamUtils.readStream(inputStream, StreamUtils.bufferSize);
	}
}
