/*
 * Converts objects to and from byte arrays with standard Java serialization, logging any failure
 * and returning null instead of throwing.
 */
package com.cydelix.tangmeeting.util;

import com.cydelix.net.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化和反序列化
 *
 */
public class SerializableUtil
{
	private static final String TAG = "SerializableUtil";
	private SerializableUtil()
	{

	}
	/** serialize */
	public static byte[] serialize(Object obj)
	{
		ByteArrayOutputStream byteOut = null;
		ObjectOutputStream objOut = null;
		byte[] bytes = null;
		try
		{
			byteOut = new ByteArrayOutputStream();
			objOut = new ObjectOutputStream(byteOut);
			// The object and everything it references must implement Serializable; otherwise
			// writeObject throws NotSerializableException, an IOException, and the result is null.
			objOut.writeObject(obj);
			bytes = byteOut.toByteArray();
		}
		catch (IOException e)
		{
			LogUtil.e(TAG, "serialize->exception: %s", e.getMessage());
		}
		finally
		{
			try
			{
				// Closing the object stream also closes the byte stream beneath it; a failure to
				// close is ignored because the bytes were already copied.
				if (objOut != null)
					objOut.close();
			}
			catch (IOException e)
			{

			}
		}
		return bytes;
	}
	/** deserialize */
	public static Object deseralize(byte[] data)
	{
		ByteArrayInputStream bin = null;
		ObjectInputStream oin = null;
		Object object = null;
		try
		{
			// Null data throws NullPointerException here, which is not caught, while corrupt data
			// or an unknown class yields null.
			bin = new ByteArrayInputStream(data);
			oin = new ObjectInputStream(bin);
			object = oin.readObject();
		}
		catch (IOException e)
		{
			LogUtil.e(TAG, "deserialize->exception: %s", e.getMessage());
		}
		catch (ClassNotFoundException e)
		{
			LogUtil.e(TAG, "deserialize->exception: %s", e.getMessage());
		}
		finally
		{
			try
			{
				if (oin != null)
					oin.close();
			}
			catch (Exception e2)
			{
			}
		}

		return object;
	}
}
