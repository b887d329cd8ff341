package com.fenvatia.android.bcr.camera;

import com.fenvatia.android.bcr.base.LogHelper;

import java.io.UnsupportedEncodingException;

public final class StringCodec
{
	/**
	 * A null input, an empty input, input with no NUL, or input that begins with NUL all decode to
	 * an empty string. If GBK is unsupported, the trim below throws NullPointerException.
	 */
	public static String decodeGbk(byte[] paramArrayOfByte)
	{
		Object localObject1 = null;
		try
		{
			byte[] arrayOfByte = stripCarriageReturns(paramArrayOfByte);
			if (arrayOfByte != null)
				localObject1 = new String(arrayOfByte, "GBK");
			else
				localObject1 = "";
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
			LogHelper.logError("", localUnsupportedEncodingException);
		}
		return ((String)localObject1).trim();
	}

	/**
	 * Converts to US-ASCII and adds a NUL terminator, so "ab" becomes 3 bytes ending in 0. Length
	 * comes from the char count, which matches the byte count because ASCII uses one byte per
	 * char.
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

	/**
	 * Behaves like decodeGbk but uses the Big5 charset.
	 */
	public static String decodeBig5(byte[] paramArrayOfByte)
	{
		Object localObject1 = null;
		try
		{
			byte[] arrayOfByte = stripCarriageReturns(paramArrayOfByte);
			if (arrayOfByte != null)
				localObject1 = new String(arrayOfByte, "big5");
			else
				localObject1 = "";
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
			LogHelper.logError("", localUnsupportedEncodingException);
		}
		return ((String)localObject1).trim();
	}

	/**
	 * The terminator goes after the encoded byte length, not the char count, because GBK needs two
	 * bytes for each Chinese character.
	 */
	public static byte[] toGbkBytes(String paramString)
	{
		Object localObject = null;
		try
		{
			byte[] arrayOfByte1 = paramString.getBytes("GBK");
			int i = arrayOfByte1.length;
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

	public static byte[] toUtf8Bytes(String paramString)
	{
		Object localObject = null;
		try
		{
			byte[] arrayOfByte1 = paramString.getBytes("utf-8");
			int i = arrayOfByte1.length;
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

	// Copies the bytes before the first NUL, dropping carriage returns; null if there is no such NUL or it is first.
	private static byte[] stripCarriageReturns(byte[] paramArrayOfByte)
	{
		int i;
		if ((paramArrayOfByte != null) && (paramArrayOfByte.length != 0))
		{
			for (i = 0; i < paramArrayOfByte.length; i++)
				if (paramArrayOfByte[i] == 0)
					break;
			if (i == paramArrayOfByte.length)
				i = -1;
		} else {
			i = -1;
		}
		byte[] localObject;
		if (i > 0)
		{
			// When carriage returns are dropped, the last positions in this array remain zero, so
			// callers trim the decoded string to remove them.
			localObject = new byte[i];
			int j = 0;
			int k = 0;
			while (j < i)
			{
				if (paramArrayOfByte[j] != 13)
					localObject[(k++)] = paramArrayOfByte[j];
				j++;
			}
		}
		else {
			localObject = null;
		}
		return localObject;
	}

	@Override
	public final void finalize()
	{
	}
}
