/*
 * Packs the readable files of an assets folder into a single archive on external storage, and
 * pulls one named file back out of such an archive kept in assets. The archive starts with FILE_ID
 * and the entry count. A header follows for each entry, holding 64 masked name bytes, an offset
 * into the data area and a length. After the headers comes the file data, concatenated in order.
 * Both directions fill the shared static table all, overwriting entries from earlier calls.
 */
package com.sylelix.drawing.paint.common.dib;

import android.content.Context;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DibZip {

	/**
	 * name is a fixed 64-byte, zero-padded field, because headers are written and read as exactly
	 * 64 bytes.
	 */
	public static class ZipOne{
		public byte[] name;
		public int offset;
		public int len;
		public byte[] bytes;
		public ZipOne(){
			name = new byte[64];
			offset = 0;
			len = 0;
			bytes = null;
		}
	}
	
	public static class ZipAll{
		public int num;
		ZipOne[] data;
		
		/**
		 * Only the count is cleared; old entries stay in place and are overwritten as they are
		 * reused.
		 */
		public void reset(){
			num = 0;
		}
		
		public ZipAll(){
			num = 0;
			data = new ZipOne[DibZip.FILE_NUM];
			for(int i=0; i<DibZip.FILE_NUM; i++){
				data[i] = new ZipOne();
			}
		}
	}

	/**
	 * Written first and compared on extraction, so a stream that does not start with it is
	 * rejected.
	 */
	public final static int FILE_ID = 0x2605; 
	public final static int FILE_NUM = 100; 	/* 默认的最大文件个数 */
	
	public static ZipAll all = new ZipAll();
	
	

	/** 生成压缩文件 */
	public static boolean doCreate(String FileName, String Path){
		/* 将assets指定目录下的文件打包写入外部存储 */
		String[] fileNameList = null;
		
		Context context = DibEnv.getContext();
		try{
			fileNameList = context.getAssets().list(Path);		/* 包内文件列表 */
		}catch(IOException e){
		}
		
		if(fileNameList == null) return false;
		int shapeNum = fileNameList.length;
		if(shapeNum <= 0) return false;
		
		/* 添加压缩文件 */
		all.reset();
		int num = 0, offset = 0;
		String fn;
		for (String fileName :fileNameList) {
			fn = fileName.toLowerCase();
			
			if(num < FILE_NUM){
				/* 读取文件 */
				byte[] bytes = null;
				bytes = DibEnv.importBytesWithAssets(Path+"/"+fn);
				if(bytes != null){
					int len = bytes.length;	
					
					/* 保存文件名称 */
					byte[] fnb = fn.getBytes();
					Arrays.fill(all.data[num].name, (byte)0x00);
					System.arraycopy(fnb, 0, all.data[num].name, 0, fnb.length);
					// Every byte of the field, padding included, is XORed with its index plus
					// 0x11; doExtract applies the same XOR to restore the names.
					for(int i=0; i<64; i++){
						all.data[num].name[i] = (byte) (all.data[num].name[i] ^ (i + 0x11));
					}
					
					// Offsets are relative to the start of the data area; files of 10 and 20 bytes
					// get offsets 0 and 10.
					all.data[num].offset = offset;
					all.data[num].len = len;
					all.data[num].bytes = new byte[len];
					System.arraycopy(bytes, 0, all.data[num].bytes, 0, len);
					
					offset += len;
					num++;
					
				}
			}
			
		}
		
		if(num == 0) return false;
		all.num = num;
		
		/* 判断外部储存器状态 */
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return false;
		
		String strPath = Environment.getExternalStorageDirectory().getPath() + "/gen";

		File File = new File(strPath);
		if(!File.exists()){
			File.mkdirs();
		}
		File.exists();
		FileOutputStream stream = null;
		try{
			/* 写文件 */
			File txt = new File(strPath, FileName);
		
			stream = new FileOutputStream(txt);
			DataOutputStream out = new DataOutputStream(stream);

			out.writeInt(FILE_ID);
			out.writeInt(all.num);
			

			for(int i = 0; i < all.num; i++){
				out.write(all.data[i].name, 0, 64);
				out.writeInt(all.data[i].offset);
				out.writeInt(all.data[i].len);
			}
			

			for(int i = 0; i < all.num; i++){
				out.write(all.data[i].bytes, 0, all.data[i].len);
			}
			
			out.flush();
			
			out.close();
			stream.close();
			
		}catch(IOException e){
			return false;
		}finally{
			// Also runs after an exception, so the file handle is released on every path.
			if(stream != null){
				try{
					stream.close();
				}catch(IOException e){
				}
			}
		}
		
		return true;
	}
	

	/** 拆分压缩文件,FileName是在工程目录下assets中的路径 */
	public static byte[] doExtract(String FileName, String TargetFn){
		String srcFileName = FileName;
		
		String[] fileNames = null;
		
		Context context = DibEnv.getContext();
		try{
			fileNames = context.getAssets().list(FileName);
		}catch(IOException e){
		}

		if(fileNames == null) return null;
		if(fileNames.length > 0) return null;	/* 路径须为文件而非目录 */
		
		String dstFileName = TargetFn.toLowerCase();
		int id, num; 
		int i, j;
		String fn;
		
		InputStream is = null;
		try{
			/* 打开压缩包 */
			is = context.getAssets().open(srcFileName);
			DataInputStream in = new DataInputStream(is);

			id = in.readInt();
			if(id != FILE_ID) return null;
			
			num = in.readInt();
			for(i = 0; i < num; i++){
				Arrays.fill(all.data[i].name, (byte)0x00);
				in.readFully(all.data[i].name, 0, 64);
				for(j=0; j<64; j++){
					all.data[i].name[j] = (byte)(all.data[i].name[j] ^ (j + 0x11));
				}
			
				all.data[i].offset = in.readInt();
				all.data[i].len = in.readInt();
			}
			
			/* 找到所需的文件 */
			for (i = 0; i < num; i++) {
				fn = new String(all.data[i].name);
				fn = fn.substring(0, fn.indexOf('\0'));
				if (fn.equals(dstFileName)) {
					break;
				}
			}
			
			byte[] bytes = null;
			// i equals num only when the search loop found no match, and bytes stays null in that
			// case.
			if(i != num){
				int len = all.data[i].len;
				bytes = new byte[len];
				
				/* 数据区中的相对偏移量 */
				long left = all.data[i].offset;
				// Right after the headers the stream sits at the data area, so skipping offset
				// bytes reaches the entry.
				while(left > 0){
					long n = in.skip(left);
					// skip may make no progress; reading one byte forces progress, or throws at
					// end of stream, which ends in a null result.
					if(n <= 0){
						in.readByte();
						n = 1;
					}
					left -= n;
				}

				in.readFully(bytes, 0, len);
			}
			
			in.close();
			is.close();
			
			return bytes;
			
		}catch(IOException e){
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(IOException e){
				}
			}
		}
		
		return null;
	}
}
