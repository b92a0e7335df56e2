/*
 * Compresses and expands byte arrays in memory with GZIP streams. Also turns int pixel arrays into
 * bytes and back through DibEnv, with compression optional. Empty input and IOException come back
 * as null or false rather than as an exception.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DibPack
{
	// 返回数组的长度由函数自己定
	public static byte[] compress( byte src[] )
	{
		if ( src == null || src.length == 0 )
			return null;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try
		{
			GZIPOutputStream os2 = new GZIPOutputStream( os );
			
			os2.write( src );
					
			// Closing the GZIP stream writes its trailer, so the bytes are taken only after close.
			os2.close();
			
			byte out[] = os.toByteArray();
					
			os.close();
			
			return out;
		}
		catch ( IOException e )
		{
			return null;
		}
	}
	
	
	public static byte[] uncompress( byte src[] )
	{
		if ( src == null || src.length == 0 )
			return null;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ByteArrayInputStream  is = new ByteArrayInputStream( src );
		
		try
		{
			GZIPInputStream is2 = new GZIPInputStream( is );
			
			int n;

			// A buffer from DibEnv serves as the read chunk, and the loop runs until read returns
			// -1 at the end of the data.
			byte ptr[] = DibEnv.getBytesBuf();
			
			while( ( n = is2.read( ptr ) ) >= 0 )
			{
				os.write( ptr, 0, n );
			}

			is2.close();
			
			ptr = os.toByteArray();
			
			is.close();
					
			os.close();
			
			return ptr;
		}
		catch ( IOException e )
		{
			return null;
		}
	}
	
	
	// 返回数组的长度由函数自己定
	public static byte[] compressPixels( int pixels[], int packit )
	{
		if ( pixels == null || pixels.length == 0 )
			return null;
		
		// Four bytes per pixel; the byte order is set by DibEnv.
		byte out[] = new byte[ pixels.length * 4 ];
		
		DibEnv.convertIntToByteArray( pixels, out );
		
		// 然后再压缩 pixels
		return ( packit != 0 ) ? DibPack.compress( out ) : out;
	}
	
	
	// src 解压后的长度要与 pixels 的大小相匹配
	public static boolean uncompressPixels( int pixels[], byte src[], int packit )
	{
		if ( pixels == null || pixels.length == 0 || src == null || src.length == 0 )
			return false;
		
		byte tmp[] = null;
		
		if ( packit != 0 )
		{
			tmp = uncompress( src );
			
			// A corrupt GZIP input makes uncompress return null, which is reported here as false.
			if ( tmp == null )
				return false;
		}
		else
		{
			tmp = src;
		}
			
		DibEnv.convertByteToIntArray( tmp, pixels );
		
		return true;
	}
}
