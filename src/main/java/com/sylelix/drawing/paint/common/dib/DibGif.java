/*
 * Writes an animated GIF89a file from DibMemory frames. open allocates the index buffer and file
 * stream; the first addframe takes the transparent colour from that frame, builds a fixed palette
 * and writes the header; each addframe dithers pixels to palette indices and LZW-encodes them;
 * addend writes the trailer and closes. The encoder packs 9-bit codes into 255-byte sub-blocks
 * through data_buffer, and Collection holds the string dictionary.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class DibGif
{
	/**
	 * Every code is written at this fixed 9-bit width, and the stream declares a minimum code size
	 * of CODESIZE-1, which is 8.
	 */
	public static int CODESIZE=9;
	public static int CHAR_BIT=8;
	
	public static class ColorTable
	{
		public int rgbRed;
		public int rgbGreen;
		public int rgbBlue;
	
		public ColorTable()
		{
			rgbRed=0;
			rgbGreen=0;
			rgbBlue=0;
		}
		public void clear()
		{
			rgbRed=0;
			rgbGreen=0;
			rgbBlue=0;
		}
		public void write(DataOutputStream ds) throws Exception
		{
			ds.write(rgbRed);
			ds.write(rgbGreen);
			ds.write(rgbBlue);
		}
	}
	
	public static class ScreenDescriptor
	{
		public int logical_screen_width;
		public int logical_screen_height;
		public int Flags;
		public int background_color_index;
		public int pixel_aspect_ratio;

		public ScreenDescriptor()
		{
			logical_screen_width=0;
			logical_screen_height=0;
			Flags=0;
			background_color_index=0;
			pixel_aspect_ratio=0;
		}
		public void write(DataOutputStream ds) throws Exception
		{
			DibGif.writeShort(ds, logical_screen_width);
			DibGif.writeShort(ds, logical_screen_height);
			ds.write(Flags);
			ds.write(background_color_index);
			ds.write(pixel_aspect_ratio);
		}
	}
	
	public static class ImageDescriptor
	{
		public int Left;
		public int Top;
		public int Width;
		public int Height;
		public int Format;
		public ImageDescriptor()
		{
			Left=0;
			Top=0;
			Width=0;
			Height=0;
			Format=0;
		}
		public void write(DataOutputStream ds) throws Exception
		{
			DibGif.writeShort(ds, Left);
			DibGif.writeShort(ds, Top);
			DibGif.writeShort(ds, Width);
			DibGif.writeShort(ds, Height);
			ds.write(Format);
		}
	}
	public static class ControlBlock
	{
		public int Blocksize;
		public int Flags;
		public int Delay;
		public int TransParent_Color;
		public int Terminator;
		public ControlBlock()
		{
			Blocksize=0;
			Flags=0;
			Delay=0;
			TransParent_Color=0;
			Terminator=0;
		}
		
		public void write(DataOutputStream ds) throws Exception
		{
			ds.write(Blocksize);
			ds.write(Flags);
			DibGif.writeShort(ds, Delay);
			ds.write(TransParent_Color);
			ds.write(Terminator);
		}
	}
	/**
	 * Writes the low byte first, as GIF requires, so 300 becomes 0x2C then 0x01.
	 */
	public static void writeShort(DataOutputStream ds,int w) throws Exception
	{
		int l,h;
		l=w & 0xff;
		h=w>>8;
		h=h & 0xff;
		ds.write(l);
		ds.write(h);
	}
	public static void writeString(DataOutputStream ds,String s) throws Exception
	{
		byte []b;
		b=s.getBytes();
		ds.write(b,0,b.length);
	}
	
	private FileOutputStream fs;
	private DataOutputStream ds;
	private int picwidth;
	private int picheight;
	/**
	 * Row stride of buf: the width rounded up to a multiple of 4, so 10 becomes 12.
	 */
	private int picww;
	private boolean btrans;
	private DibColor transcolor;
	private boolean bwritehead;
	private int []buf;
	private ColorTable []pal;
	/**
	 * data_buffer[0] is the current sub-block's byte count, and entries 1 to 255 hold its data
	 * bytes.
	 */
	private int[] data_buffer;    
	private int bit_position;
	private int code_count;
	public static int CLEARCODE = 256;
    public static int ENDCODE = 257;
    public static int FIRSTCODE = 258;
    public static int LASTCODE = 511;
    /**
     * Upper limit on dictionary entries within a row; reaching it flushes the pending code and
     * restarts the table.
     */
    public static int MAX_CODE = 253;
	/**
	 * Each channel is quantised to the six levels 64, 96, 128, 160, 192 and 224, which give the
	 * 216 colour entries.
	 */
	public static int ISPAL_BEGIN=64;
	public static int ISPAL_END=224;
	public static int ISPAL_STEP=32;
	public static int ISPAL_PATTERN_SIZE=64;
    
    public static long []aPower2={1L,2L,4L,8L,16L,32L,64L,128L,
    	256L,512L,1024L,2048L,4096L,8192L,16384L,32768L,65536L,131072L,
    	262144L,524288L,1048576L,2097152L,4194304L,8388608L,16777216L,
    	33554432L,67108864L,134217728L,268435456L,536870912L,1073741824L,2147483648L};

    // 8x8 ordered dithering matrix, indexed by (y&7)*8+(x&7)
    public static int []BayerPattern={
    	0,32, 8,40, 2,34,10,42,
    	48,16,56,24,50,18,58,26,
    	12,44, 4,36,14,46, 6,38,
    	60,28,52,20,62,30,54,22,
    	3,35,11,43, 1,33, 9,41,
    	51,19,59,27,49,17,57,25,
    	15,47, 7,39,13,45, 5,37,
    	63,31,55,23,61,29,53,21
    };
    
    public static int iii;
	public int xx,yy;
	
	private void reset()
	{
		fs=null;
		ds=null;
		picwidth=0;
		picheight=0;
		picww=0;
		btrans=false;
		transcolor=DibColor.create();
		bwritehead=false;
		buf=null;
		pal=null;
		data_buffer = null;
		bit_position=0;
		code_count=0;
		xx=0;
		yy=0;
	}
	
	public DibGif()
	{
		reset();
		pal=new ColorTable[256];
		for(int i=0;i<256;i++)pal[i]=new ColorTable();
		data_buffer = new int[256];
        for(int i=0;i<256;i++) data_buffer[i]=0;
	}
	private void clear()
	{
		reset();
	}
	/**
	 * Fills indices 0 to 215 in red-major order; the remaining slots stay zero except black at
	 * 253, white at 254 and, when transparent, the key colour at 255.
	 */
	private void genpal()
	{
		for(int i=0;i<256;i++)pal[i].clear();
		int r,g,b;
		int index;
		index=0;
		for(r=ISPAL_BEGIN;r<256;r+=ISPAL_STEP)
		{
			for(g=ISPAL_BEGIN;g<256;g+=ISPAL_STEP)
			{
				for(b=ISPAL_BEGIN;b<256;b+=ISPAL_STEP)
				{
					pal[index].rgbRed=r;
					pal[index].rgbGreen=g;
					pal[index].rgbBlue=b;
					index++;
				}
			}
		}
		pal[253].rgbRed=0;
		pal[253].rgbGreen=0;
		pal[253].rgbBlue=0;
		pal[254].rgbRed=255;
		pal[254].rgbGreen=255;
		pal[254].rgbBlue=255;

		if(btrans)
		{
			pal[255].rgbRed=transcolor.r;
			pal[255].rgbGreen=transcolor.g;
			pal[255].rgbBlue=transcolor.b;
		}
	}
	/**
	 * The transparency match and pure black and white are tested before dithering, so those pixels
	 * keep exact entries.
	 */
	private int getpalindex(int x,int y,int rr,int gg,int bb)
	{
		int r=0;
		int g=0;
		int b=0;
		r=rr;
		g=gg;
		b=bb;
		if(btrans)
		{
			if(DibMath.EQUAL_I(r,transcolor.r,12) && 
			   DibMath.EQUAL_I(g,transcolor.g,12) && 
			   DibMath.EQUAL_I(b,transcolor.b,12))
					return 255;
		}
		if(r==0 && g==0 && b==0)return 253;
		if(r==255 && g==255 && b==255)return 254;
		
		int pindex;
		// The pixel position selects one threshold from the 8x8 Bayer matrix, and the same
		// threshold is used for all three channels.
		pindex=(y&7)*8+(x&7);
		
		//b----------------------------
		if(b<=ISPAL_BEGIN)
		{
			b=ISPAL_BEGIN;
		} else
		{
			// The remainder within a step is scaled to 0..63 and compared with the threshold. For
			// b=100, 64*4/32 is 8: at (0,0) the threshold is 0, so b rounds up to 128; at (1,0) it
			// is 32, so b rounds down to 96. Rounding up is capped at 224.
			if(
				ISPAL_PATTERN_SIZE * (b%ISPAL_STEP)/ISPAL_STEP < 
				BayerPattern[pindex]
			)
			{
				b=b/ISPAL_STEP * ISPAL_STEP;
			} else
			{
				b=Math.min(b/ISPAL_STEP * ISPAL_STEP + ISPAL_STEP, ISPAL_END);
			}
		}
		//g----------------------------
		if(g<=ISPAL_BEGIN)
		{
			g=ISPAL_BEGIN;
		} else
		{
			if(
				ISPAL_PATTERN_SIZE * (g%ISPAL_STEP)/ISPAL_STEP < 
				BayerPattern[pindex]
			)
			{
				g=g/ISPAL_STEP * ISPAL_STEP;
			} else
			{
				g=Math.min(g/ISPAL_STEP * ISPAL_STEP + ISPAL_STEP, ISPAL_END);
			}
		}
		//r----------------------------
		if(r<=ISPAL_BEGIN)
		{
			r=ISPAL_BEGIN;
		} else
		{
			if(
				ISPAL_PATTERN_SIZE * (r%ISPAL_STEP)/ISPAL_STEP < 
				BayerPattern[pindex]
			)
			{
				r=r/ISPAL_STEP * ISPAL_STEP;
			} else
			{
				r=Math.min(r/ISPAL_STEP * ISPAL_STEP + ISPAL_STEP, ISPAL_END);
			}
		}

		int cc;
		cc=(int)(((long)r<<16)|((long)g<<8)|(long)b);
		int index;
		// Maps the quantised levels back to a palette slot, so r=128, g=96, b=224 gives 72+6+5 =
		// 83.
		index= ( ((cc&0xff0000)>>16) - ISPAL_BEGIN)/ISPAL_STEP*36;
		index+=( ((cc&0x00ff00)>>8) - ISPAL_BEGIN)/ISPAL_STEP*6;
		index+=( (cc&0x0000ff) - ISPAL_BEGIN)/ISPAL_STEP;
		return index;
	}
	/**
	 * Fills buf row by row with dithered palette indices, leaving padding columns at zero.
	 */
	private void getbuf(DibMemory o)
	{
		int i,j;
		int c;
		DibColor cc;
		cc=DibColor.create();
		
		c=0;
		Arrays.fill(buf,0);

		for(j=0;j<picheight;j++)
		{
			for(i=0;i<picwidth;i++)
			{
				cc.make(o.getPixel(i, j, true));
				c=getpalindex(i,j, cc.r,cc.g,cc.b);
				buf[j*picww+i]=c;
			}
		}
	}
	 
	private long power2(int index)
	{
		return aPower2[index];
	}
	
	private void reinitialize(Collection DictPtr)
	{
		cleartable(DictPtr);
        outputbits(CLEARCODE, CODESIZE);
	}
	private void cleartable(Collection DictPtr)
	{
		DictPtr.clear();
	}
	/**
	 * Packs code bits least-significant first into the current byte. For example, CLEARCODE 256
	 * leaves its first byte empty and sets bit 0 of the next byte.
	 */
	private void outputbits(int code, int bit_size)
	{				
		long v;
		
		try
		{
		for(int i=0;i<bit_size;i++)
		{
			// When a byte is full, the code moves to the next byte. A sub-block already holding
			// 255 bytes is first written whole, length byte included, and a new one starts.
			if(bit_position==CHAR_BIT)
			{
				if(data_buffer[0]==255)
				{
					for(int h=0;h<256;h++)
						ds.write(data_buffer[h]);
					data_buffer[0] = 1;
				} 
				else 
				{
					data_buffer[0]++;			 
				}  
				// Zeroes the new byte so that OR-ing in bits starts from a clean value.
				data_buffer[data_buffer[0]]=0;
				bit_position=0;
			}
			v=power2(i) & code;
			if(v>0)
			{
				v=power2(bit_position);
				v=v | data_buffer[data_buffer[0]];
				data_buffer[data_buffer[0]]=(int)v;
			}
			bit_position++;
		}
		}catch(Exception e)
		{
			throw new RuntimeException(e);
			
		}
	}

	private void outputcode(Collection DictPtr, int code)
	{
		if(++code_count > LASTCODE) 
        {            	
        	 code_count = FIRSTCODE;
        	 outputbits(CLEARCODE, CODESIZE);
        	 cleartable(DictPtr);
        }
        outputbits(code, CODESIZE); 
	}
	/**
	 * The file is created here, but nothing is written until the first addframe. Returns false
	 * when the stream cannot be opened.
	 */
	public boolean open(File f,int pw,int ph,boolean btransparent,boolean bloopin)
	{
		if(f==null)return false;
		ds=null;
		
		picwidth=pw;
		picheight=ph;
		bloop=bloopin;
		btrans=btransparent;
		transcolor.make(0, 0, 0, 255);
		
		picww=(picwidth+3)/4;
		picww*=4;
		bwritehead=false;
		buf=null;
		buf=new int[picww * picheight];
		Arrays.fill(buf,0);

		try 
		{
			fs=null;
			fs=new FileOutputStream(f);
			ds=new DataOutputStream(fs);
		} catch (Exception e) 
		{
			fs=null;
			ds=null;
		}
		if(ds==null)return false;
		return true;
	}
	public void addhead()
	{
		ScreenDescriptor s=new ScreenDescriptor();
		
		try
		{
		DibGif.writeString(ds,"GIF89a");
		
		s.logical_screen_width=picwidth;
		s.logical_screen_height=picheight;
		// 0xF7 declares a global colour table of 256 entries with 8-bit colour resolution.
		s.Flags=0xf7;
		s.background_color_index=0;
		s.pixel_aspect_ratio=0;
		s.write(ds);
		
		int i;
		for(i=0;i<256;i++)pal[i].write(ds);
		
		ds.write(0x21);
		ds.write(0xff);
		ds.write(0x0b);
		ds.write('N');
		ds.write('E');
		ds.write('T');
		ds.write('S');
		ds.write('C');
		ds.write('A');
		ds.write('P');
		ds.write('E');
		ds.write('2');
		ds.write('.');
		ds.write('0');
		// Data of the NETSCAPE2.0 looping extension: a loop count of 0 repeats forever, and 1 is
		// used when looping is off.
		ds.write(0x03);
		ds.write(0x01);
		i=bloop?0:1;
		DibGif.writeShort(ds, i);
		ds.write(0x00);
		}catch(Exception e)
		{
			// On a write failure the stream is dropped, so later addframe and addend calls return
			// false.
			try{ fs.close(); }catch(Exception e2){}
			ds=null;
			
		}
	}
	private boolean bloop;
	public boolean addframe(DibMemory o,int time)
	{
		ImageDescriptor imd_desc=new ImageDescriptor();
		Collection dic=new Collection();
		if(ds==null)return false;
		if(o==null)return false;
		if(bwritehead==false)
		{
			int i;
			// The colour of pixel (0,0) in the first frame becomes the transparent key, and it
			// must be set before genpal copies it into slot 255.
			i=o.getPixel(0, 0, true);
			transcolor.make(i);
		
			genpal();
			addhead();
			bwritehead=true;
		}
		
		try
		{
		
		
		ControlBlock contrl_desc=new ControlBlock();
		
		int i_time;
		// The GIF delay is counted in hundredths of a second, so time 5 becomes 50, which is half
		// a second.
		i_time=time*10;
		if(btrans)
		{
			ds.write(0x21);
			ds.write(0xf9);
			contrl_desc.Blocksize=0x04;
			// Bit 0 of these flags marks palette index 255 as transparent and is set only in this
			// branch.
			contrl_desc.Flags=11;
			contrl_desc.Delay=i_time;
			contrl_desc.TransParent_Color=255;
			contrl_desc.Terminator=0;
			contrl_desc.write(ds);
		} else
		{
			ds.write(0x21);
			ds.write(0xf9);
			contrl_desc.Blocksize=0x04;
			contrl_desc.Flags=2;
			contrl_desc.Delay=i_time;
			contrl_desc.TransParent_Color=0;
			contrl_desc.Terminator=0;
			contrl_desc.write(ds);
		}
		getbuf(o);
		
		ds.write(0x2c);
		imd_desc.Width=picwidth;
		imd_desc.Height=picheight;
		imd_desc.Format=0x07;
		imd_desc.write(ds);
		ds.write(CODESIZE-1);

		
		data_buffer[0] = 0;
        Arrays.fill(data_buffer,0);
        // Starting at CHAR_BIT makes the first outputbits call open byte 1 and set the block
        // length to 1.
        bit_position = CHAR_BIT;
        
        code_count = 0;
        int c;
        
        c=0;
        int k_index;
        String k;
        String k1;
        int n;
    	for(yy=0;yy<picheight;yy++)
    	{
    		// Each row starts with a cleared dictionary and a CLEARCODE, so a code never spans
    		// rows.
    		reinitialize(dic);
    		c=buf[yy*picww];
    		k="";
			for(xx=1;xx<picwidth;xx++)
			{
				// Dictionary keys are concatenated three-digit index strings, so pixels 5 and 17
				// give "005017"; a lone pixel is coded by its own index.
				k1=String.format("%03d",buf[yy*picww+xx]);
				k=k.concat(k1);

				k_index=dic.find(k);
				if(k_index>=0)
				{
					c=k_index;
				} else
				{
					n=dic.count();
					if(n==MAX_CODE)
					{
						outputbits(c, CODESIZE);
						reinitialize(dic);
						c=buf[yy*picww+xx];
						k=String.format("");
					} else
					{
						// New strings get codes from FIRSTCODE upward, and their slot in the
						// dictionary equals their code, so find returns the code directly.
						dic.add(n+FIRSTCODE, k);
						outputbits(c, CODESIZE);
						k=new String(k1);
						c=buf[yy*picww+xx];
					}
				}
			}
			// Emits the code for the string still pending at the end of the row.
			outputbits(c, CODESIZE);
    	}
    	outputcode(dic, ENDCODE);
		        	
    	// Flushes the partly filled sub-block, length byte included; the following zero ends the
    	// image data.
    	for(int j=0;j<=data_buffer[0];j++)
    		ds.write(data_buffer[j]);
    	ds.write(0);
    	
		}catch(Exception e)
		{
			
			return false;
		}
		return true;
	}
	/**
	 * Writes the 0x3B trailer and closes both streams, still attempting each close after a
	 * failure, then clears state; returns false if any step failed.
	 */
	public boolean addend()
	{
		if(ds==null)return false;
		
		boolean ok=true;
		try
		{
			ds.write(0x3b);
			ds.flush();
		}catch(Exception e)
		{
			ok=false;
		}
		try{ ds.close(); }catch(Exception e){ ok=false; }
		try{ fs.close(); }catch(Exception e){ ok=false; }
		
		this.reset();
		return ok;
	}

	/**
	 * A fixed table of 1024 string slots, where the slot index is the LZW code.
	 */
	public static class Collection 
	{
	    private int num;
	    private String []buf;
	    private static int MAX_BUFFER_NUMBER=1024;
	    public Collection()
		{
	    	num = 0;
			buf = new String[MAX_BUFFER_NUMBER];
	    	for(int i=0;i<MAX_BUFFER_NUMBER;i++)buf[i]=null; 
		}
	    
	    public void dispose()
		{
			clear();
		}
		private void  clear()
		{
			for(int i=0;i<MAX_BUFFER_NUMBER;i++)buf[i]=null;
			num=0;
		}
		public int count()
		{
			return num;
		}

		/**
		 * Linear scan that returns the first slot holding an equal string, or -1.
		 */
		public int find(String chunk)
		{
		    int p;
		    for(p = 0; p < MAX_BUFFER_NUMBER; p++)  
		    {
		        if(buf[p]!=null && chunk.equals(buf[p]))
		        {
		            return p;
		        }
		    }
		    return -1;
		}

		/**
		 * Slots outside 0 to 1023 are ignored without increasing the count.
		 */
		public  void  add(int p, String chunk)
		{
		    if(p < 0 || p >= MAX_BUFFER_NUMBER) return;
		    buf[p]=new String(chunk);
		    num++;
		}

	}
	
}
