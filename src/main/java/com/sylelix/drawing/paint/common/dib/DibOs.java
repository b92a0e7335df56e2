/*
 * Binary read and write helpers for a little-endian stream layout. Multi-byte values are assembled
 * byte by byte instead of using DataInputStream's big-endian methods. Booleans and alpha are
 * stored as 4-byte ints, and strings are length-prefixed UTF-8. A DIB is a 'D' block of packed
 * RGB, optionally followed by a second 'D' block holding one alpha byte per pixel, each stored raw
 * or compressed with DibLzari. readDib expects the block order that writeDib emits, and
 * includeAlpha must match on both sides.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

public class DibOs
{
	public static int readInt( DataInputStream is ) throws Exception
	{
		int v0 = is.readUnsignedByte();
		int v1 = is.readUnsignedByte();
		int v2 = is.readUnsignedByte();
		int v3 = is.readUnsignedByte();
			
		// The first byte is the lowest; for example, the bytes 01 02 00 00 give 0x0201 = 513.
		return ( v3 << 24 ) | ( v2 << 16 ) | ( v1 << 8 ) | v0;
	}
		
		
	public static int readShort( DataInputStream is ) throws Exception
	{
		// read() returns -1 at end of stream, and the mask turns that into 0xFF instead of
		// throwing, unlike readInt, whose readUnsignedByte throws EOFException.
		int v0 = is.read() & 0xFF;
		int v1 = is.read() & 0xFF;
			
		return ( v1 << 8 ) | v0;
	}
		
		
	public static int readByte( DataInputStream is ) throws Exception
	{
		// At end of stream this returns -1, which fails readDib's 'D' check.
		return is.read();
	}
		
		
	public static void readBuf( DataInputStream is, byte buf[], int n ) throws Exception
	{
		if ( buf == null || n <= 0 )
			return;
			
		is.readFully( buf, 0, n );
	}
		
		
	public static boolean readBool( DataInputStream is ) throws Exception
	{
		// Any nonzero int counts as true.
		return ( readInt( is ) != 0 ) ? true : false;
	}
		
		
	public static float readAlpha( DataInputStream is ) throws Exception
	{
		// Pairs with writeAlpha, which stores the value through DibMath.FTOB.
		return DibMath.BTOF( readInt( is ) );
	}
		
		
	public static void readColor( DataInputStream is, DibColor clr, boolean hasAlpha ) throws Exception
	{
		int r = readInt( is );
		int g = readInt( is );
		int b = readInt( is );
		// Without stored alpha, the color is fully opaque.
		int a = ( hasAlpha ? readInt( is ) : 255 );
		
		clr.make( r, g, b, a );
	}
		
		
	public static void readPoint( DataInputStream is, DibPoint pt ) throws Exception
	{
		pt.x = readInt( is );
		pt.y = readInt( is );
	}
		
		
	public static void readRect( DataInputStream is, DibRect rect ) throws Exception
	{
		rect.left   = readInt( is );
		rect.top    = readInt( is );
		rect.right  = readInt( is );
		rect.bottom = readInt( is );
	}
	
	
	public static String readString( DataInputStream is ) throws Exception
	{
		int end = readInt( is );
			
		// A zero or negative length yields an empty string and reads nothing more.
		if ( end <= 0 )
			return new String( "" );
		
		// The buffer has one spare byte, but only the first end bytes are decoded.
		byte buf[] = new byte[ end + 1 ];
			
		Arrays.fill( buf, (byte)0 );
			
		readBuf( is, buf, end );
		
		return new String( buf, 0, end, "UTF-8" );
	}
	
	
	public static DibMemory readDib( DataInputStream is, boolean includeAlpha ) throws Exception
	{
		DibColor c = new DibColor();
		
		int ft   = readByte( is );

		if ( ft != 'D' )
			return null;
			
		boolean isRgb = readBool( is );	
		int w = readInt( is );
		int h = readInt( is );
		
		// Rejects negative sizes and RGB buffers past the int range before allocating; for
		// example, 30000x30000x3 = 2.7e9 exceeds 2^31-1.
		if ( w < 0 || h < 0 || (long)w * h * 3 > Integer.MAX_VALUE )
			return null;
				
		boolean useDelta = readBool( is );
			
		// mem is allocated before the payload is read, so every later early return hands back an
		// image whose pixels were not filled from the stream.
		DibMemory mem = new DibMemory( w, h, null );
		int pixels[] = mem.getPixels();
				
		byte rgb[] = new byte[ w * h * 3 ];
			
		Arrays.fill( rgb, (byte)0 );
			
		byte alpha[] = null;
			
		if ( includeAlpha )
		{
			alpha = new byte[ w * h * 1 ];
				
			Arrays.fill( alpha, (byte)0xFF );
		}
			
		// rgb
		if ( useDelta )
		{
			// A compressed block is a byte count n followed by n bytes, which are expanded into
			// the w*h*3 rgb buffer.
			int n = readInt( is );
				
			if ( n <= 0 )
				return mem;
					
			byte buf[] = new byte[ n ];
			
			Arrays.fill( buf, (byte)0 );
					
			readBuf( is, buf, n );
				
			if ( !DibLzari.uncompress( buf, rgb ) )
				return mem;
		}
		else
		{
			readBuf( is, rgb, w * h * 3 );
		}
			
		// alpha
		// 有一键做rgb格式的 dib，内部的 alpha 信息未必是 0xFF，必须从数据里获取
		if ( includeAlpha )
		{
			ft = readByte( is );
			
			if ( ft != 'D' )
				return mem;
			
			isRgb = readBool( is );
			int alphaW = readInt( is );
			int alphaH = readInt( is );
			
			// The alpha block repeats the header layout and must have the same size as the RGB
			// block.
			if ( alphaW != w || alphaH != h )
				return mem;
						
			useDelta = readBool( is );
	        
			if ( useDelta )
			{
				int n = readInt( is );
					
				if ( n <= 0 )
					return mem;
						
				byte buf[] = new byte[ n ];
					
				Arrays.fill( buf, (byte)0 );
					
				readBuf( is, buf, n );
					
				if ( !DibLzari.uncompress( buf, alpha ) )
					return mem;
			}
			else
			{
				readBuf( is, alpha, w * h * 1 );
			}
		}
			
		for ( int y = 0; y < h; y++ )
		{
			// offset0 indexes pixels and alpha, one entry per pixel, while offset1 indexes three
			// rgb bytes per pixel; for example, w=4 and y=2 give offset0=8 and offset1=24.
			int offset0 = y * w;
			int offset1 = offset0 * 3;
			
			for ( int x = 0; x < w; x++, offset0++ )
			{
				int r = rgb[ offset1 ++ ] & 0xff;
				int g = rgb[ offset1 ++ ] & 0xff;
				int b = rgb[ offset1 ++ ] & 0xff;
				int a = ( includeAlpha ? alpha[ offset0 ] & 0xff : 255 );
						
				c.make( r, g, b, a );
						
				pixels[ offset0 ] = c.toSystem();
			}
		}
			
		return mem;
	}
		
		
	public static void writeInt( DataOutputStream os, int v ) throws Exception 
	{
		// Mirrors readInt, writing the low byte first.
		os.write( v & 0xFF );
		v >>= 8;
		os.write( v & 0xFF );
		v >>= 8;
		os.write( v & 0xFF );
		v >>= 8;
		os.write( v & 0xFF );
	}
		
		
	public static void writeShort( DataOutputStream os, int v ) throws Exception
	{
		os.write( v & 0xFF );
		v >>= 8;
		os.write( v & 0xFF );
	}
		
		
	public static void writeByte( DataOutputStream os, int v ) throws Exception
	{
		os.write( v );
	}
	
	
	public static void writeBuf( DataOutputStream os, byte buf[], int n ) throws Exception
	{
		if ( buf == null || n <= 0 )
			return;
			
		os.write( buf, 0, n );
	}
		
		
	public static void writeBool( DataOutputStream os, boolean v ) throws Exception
	{
		writeInt( os, v ? 1 : 0 );	
	}
		
		
	public static void writeAlpha( DataOutputStream os, float fv ) throws Exception
	{
		writeInt( os, DibMath.FTOB( fv ) );	
	}
		
		
	public static void writeColor( DataOutputStream os, DibColor c, boolean hasAlpha ) throws Exception
	{
		writeInt( os, c.r );
		writeInt( os, c.g );
		writeInt( os, c.b );
			
		// 保存 alpha 信息
		if ( hasAlpha )
			writeInt( os, c.a );
	}
		
		
	public static void writePoint( DataOutputStream os, DibPoint pt ) throws Exception
	{
		writeInt( os, pt.x );
		writeInt( os, pt.y );	
	}
		
		
	public static void writeRect( DataOutputStream os, DibRect rect ) throws Exception
	{
		writeInt( os, rect.left );
		writeInt( os, rect.top );
		writeInt( os, rect.right );
		writeInt( os, rect.bottom );
	}
	
	
	public static void writeString( DataOutputStream os, String s ) throws Exception
	{
		// The length prefix counts UTF-8 bytes, not chars; for example, "é" is written as length
		// 2.
		byte ptr[] = s.getBytes( "UTF-8" );
		
		int n = ptr.length;
		
		writeInt( os, n );
		
		if ( n > 0 )
			writeBuf( os, ptr, n );
	}
	
	
	public static void writeDib( DataOutputStream os, DibMemory mem, boolean includeAlpha, boolean useDelta ) throws Exception
	{
		DibColor c = new DibColor();
		
		if ( mem == null )
			return;
		
		int w = mem.getWidth();
		int h = mem.getHeight();
		
		int pixels[] = mem.getPixels();
		
		byte rgb[] = new byte[ w * h * 3 ];
		
		Arrays.fill( rgb, (byte)0 );
		
		byte alpha[] = null;
		
		if ( includeAlpha )
		{
			alpha = new byte[ w * h * 1 ];
			
			Arrays.fill( alpha, (byte)0 );
		}

		for ( int y = 0; y < h; y++ )
		{
			int offset_1 = y * w;
			int offset_3 = offset_1 * 3;
			
			for ( int x = 0; x < w; x++ )
			{
				int offset1 = x + offset_1;
				int offset3 = ( x * 3 ) + offset_3;

				// Each system pixel is unpacked into r, g, b and a, which are split into the
				// interleaved rgb buffer and the separate alpha buffer.
				c.make( pixels[ offset1 ] );
				rgb[ 0 + offset3 ] = (byte)( c.r & 0xff );
				rgb[ 1 + offset3 ] = (byte)( c.g & 0xff );
				rgb[ 2 + offset3 ] = (byte)( c.b & 0xff );
					
				if ( includeAlpha )
					alpha[ offset1 ] = (byte)( c.a & 0xff );
			}
		}
		
		// The header fields are tag, format flag, width, height and delta flag, in the order
		// readDib reads them.
		writeByte( os, 'D' );
		writeBool( os, true );
		writeInt( os, w );
		writeInt( os, h );
		writeBool( os, useDelta );
			
		if ( useDelta )
		{
			byte buf[] = DibLzari.compress( rgb );
			
			// If compression yields null, nothing follows the header, and no alpha block is
			// written.
			if ( buf == null )
				return;
			
			int n = buf.length;
			
			writeInt( os, n );
			writeBuf( os, buf, n );
		}
		else
		{
			writeBuf( os, rgb, w * h * 3 );
		}
		
		if ( includeAlpha )
		{
			writeByte( os, 'D' );
			// The false flag marks the block that holds alpha.
			writeBool( os, false );
			writeInt( os, w );
			writeInt( os, h );
			writeBool( os, useDelta );
			
			if ( useDelta )
			{
				byte buf[] = DibLzari.compress( alpha );
				
				if ( buf == null )
					return;
				
				int n = buf.length;
				
				writeInt( os, n );
				writeBuf( os, buf, n );
			}
			else
			{
				writeBuf( os, alpha, w * h * 1 );
			}
		}
	}
}
