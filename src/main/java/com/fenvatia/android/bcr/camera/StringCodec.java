/*
 * Converts between Java strings and zero-terminated byte arrays in GBK, Big5, UTF-8 and US-ASCII.
 * The decoders read only up to the first zero byte, drop carriage returns and trim the result. The
 * encoders append one zero byte after the encoded text. An UnsupportedEncodingException is logged
 * instead of thrown.
 */
package com.fenvatia.android.bcr.camera;

import com.fenvatia.android.bcr.base.LogHelper;

import java.io.UnsupportedEncodingException;

public final class StringCodec
{
	/**
	 * Input that is null, empty, starts with a zero byte or has no zero byte decodes to "". For
	 * example, bytes 'A', '\r', 'B', 0 give "AB".
	 */
	public static String decodeGbk(byte[] bytes)
	{
		String text = null;
		try
		{
			byte[] textBytes = stripCarriageReturns(bytes);
			if (textBytes != null)
				text = new String(textBytes, "GBK");
			else
				text = "";
		}
		catch (UnsupportedEncodingException e)
		{
			LogHelper.logError("", e);
		}
		return text.trim();
	}

	/**
	 * The array has length()+1 slots with 0 last. For example, "AB" gives 65, 66, 0.
	 */
	public static byte[] toAsciiBytes(String paramString)
	{
		Object localObject = null;
		try
		{
			int i = paramString.length();
			byte[] arrayOfByte1 = paramString.getBytes("US-ASCII");
			byte[] arrayOfByte2 = new byte[i + 1];
			for (int j = 0; j < i; j++)
				arrayOfByte2[j] = arrayOfByte1[j];
			arrayOfByte2[i] = 0;
			localObject = arrayOfByte2;
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
			LogHelper.logError("", localUnsupportedEncodingException);
		}
		return (byte[]) localObject;
	}

	public static String decodeBig5(byte[] bytes)
	{
		String text = null;
		try
		{
			byte[] textBytes = stripCarriageReturns(bytes);
			if (textBytes != null)
				text = new String(textBytes, "big5");
			else
				text = "";
		}
		catch (UnsupportedEncodingException e)
		{
			LogHelper.logError("", e);
		}
		return text.trim();
	}

	/**
	 * Sized by the encoded byte count rather than the character count, so multibyte characters
	 * fit. For example, "AB" gives 65, 66, 0.
	 */
	public static byte[] toGbkBytes(String text)
	{
		byte[] result = null;
		try
		{
			byte[] encoded = text.getBytes("GBK");
			int length = encoded.length;
			byte[] terminated = new byte[length + 1];
			for (int j = 0; j < length; j++)
				terminated[j] = encoded[j];
			terminated[length] = 0;
			result = terminated;
		}
		catch (UnsupportedEncodingException e)
		{
			LogHelper.logError("", e);
		}
		return result;
	}

	public static byte[] toUtf8Bytes(String text)
	{
		byte[] result = null;
		try
		{
			byte[] encoded = text.getBytes("utf-8");
			int length = encoded.length;
			byte[] terminated = new byte[length + 1];
			for (int j = 0; j < length; j++)
				terminated[j] = encoded[j];
			terminated[length] = 0;
			result = terminated;
		}
		catch (UnsupportedEncodingException e)
		{
			LogHelper.logError("", e);
		}
		return result;
	}

	// Copies the bytes before the first NUL, dropping carriage returns; null if there is no such NUL or it is first.
	private static byte[] stripCarriageReturns(byte[] bytes)
	{
		int end;
		if ((bytes != null) && (bytes.length != 0))
		{
			for (end = 0; end < bytes.length; end++)
				if (bytes[end] == 0)
					break;
			// With no zero byte the input is treated as empty, and the decoders return "" instead
			// of decoding the whole array.
			if (end == bytes.length)
				end = -1;
		} else {
			end = -1;
		}
		byte[] result;
		if (end > 0)
		{
			// The array is sized for the whole prefix, so each dropped '\r' leaves a zero byte at
			// the end. The decoders' trim removes it, as in 'A', '\r', 'B' becoming 'A', 'B', 0.
			result = new byte[end];
			int j = 0;
			int k = 0;
			while (j < end)
			{
				if (bytes[j] != '\r')
					result[k++] = bytes[j];
				j++;
			}
		}
		else {
			result = null;
		}
		return result;
	}

	@Override
	public final void finalize()
	{
	}
}
