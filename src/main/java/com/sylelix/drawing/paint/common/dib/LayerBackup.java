/*
 * Moves layer pixel data between memory and numbered "lb<id>.dat" files in the app's files
 * directory so queued layers (LayerQueueOne) can give up memory. toFile takes the lowest free id,
 * writes the layer through saveLayer and stores the id in the queue entry; fromFile reads it back
 * through loadLayer, deletes the file and resets the id to -1, and blanks the layer if the read
 * fails. init creates the directory and clears leftover files. With ISDISK off, every disk
 * operation returns early with false, 0, -1 or nothing.
 */
package com.sylelix.drawing.paint.common.dib;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LayerBackup
{
	

	
	/**
	 * Global switch: when false, getNextID returns -1 and the other disk operations return before
	 * touching files.
	 */
	public static boolean ISDISK = true;//开启使用磁盘备份图层
	
	
	
	//////basic////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static File getDir()
	{
		return new File(DibEnv.getContext().getFilesDir(), DibEnv.getPathHead());
	}
	

	/**
	 * Negative ids map to an empty name, which getFile turns into a null File.
	 */
	public static String equipName(int id)
	{
		if (id >= 0) return  DibEnv.equipPath(String.format("lb%d.dat", id));
		else return "";
	}

	public static File getFile(String fname)
	{
		if (fname == "") return null;
		Context context = DibEnv.getContext();
		return new File(context.getFilesDir(), fname);
	}
	
	public static File getFile(int id)
	{
		return  getFile(equipName(id));
	}
	
	public static boolean isFileExist(int id)
	{
		File file = getFile(id);
		if (file == null) return false;
		return file.exists();
	}

	
	/**
	 * Linear scan for the first id without a file, so gaps are reused: with files 0, 1 and 3
	 * present it returns 2.
	 */
	public static int getNextID()
	{
		if (!ISDISK) return -1;
		
		int id = 0;
		while(isFileExist(id))
			id++;
		
		return id;
	}
	
	
	/**
	 * Deletes each entry listed directly in the backup directory.
	 */
	public static void deleteFiles()
	{
		if (!ISDISK) return;
		
		File file_dir = getDir();
		if (file_dir == null) return;

		if(file_dir != null && file_dir.exists() && file_dir.isDirectory())
		{
			for(File file: file_dir.listFiles())
			{
				file.delete();
			}
		}	
	}
	
	/**
	 * Fallback for an unreadable backup: installs a fresh full-size bitmap, with a null fill
	 * colour for floating layers and 0xff in all four channels otherwise, and regenerates the icon
	 * from it since no icon is passed.
	 */
	public static void rebuildLayer(LayerPtr layer)
	{
		if (layer == null) return;
		DibMemory dib_new = null;
		if(layer.bfloat)
		{
			dib_new = new DibMemory(layer.width, layer.height, null);
		}
		else
		{
			dib_new = new DibMemory(layer.width, layer.height, DibColor.create(0xff, 0xff, 0xff, 0xff));			
		}
		layer.backupLoad(dib_new, null);
		layer.rebuildIcon();
	}
	
	/**
	 * Reads the format saveLayer writes: a status int and the icon, then for 0 a full bitmap, for
	 * 1 an offset plus a cropped bitmap filled into a new full-size bitmap at that offset, for 2
	 * nothing (a new empty bitmap). An exception, unknown status or missing icon returns false and
	 * leaves the layer untouched.
	 */
	public static boolean loadLayer(LayerPtr layer, DataInputStream dis)
	{
		DibRect rcdirty = layer.dirtyrc;
		int status = 0;
		
		DibMemory dib_icon = null;
		DibMemory dib_fill = null;
		DibMemory dib_new = null;
		
		boolean bret = true;
		
		try
		{
			status = dis.readInt();

			dib_icon = DibMemory.load(dis);
			switch (status)
			{
			default:
				break;
			case 0:
				dib_new = DibMemory.load(dis);
				break;
			case 1:
				int fill_left = dis.readInt();
				int fill_top = dis.readInt();
				dib_fill = DibMemory.load(dis);
				dib_new = new  DibMemory(layer.width, layer.height, null);
				if(dib_fill != null)
				{
					dib_new.fill(dib_fill, fill_left, fill_top);
					// The cropped bitmap is only needed until it has been copied into dib_new.
					dib_fill.dispose();
				}
				break;
			case 2:
				dib_new = new  DibMemory(layer.width, layer.height, null);
				break;
			}
				
		}
		catch (Exception e)
		{
			bret = false;
		}
		
		if(dib_new == null)
		{
			bret = false;
		}
		
		if(dib_icon == null)
		{
			bret = false;
		}

		if(bret)
		{
			layer.backupLoad(dib_new, dib_icon);
		}

		return bret;
	}
	
	/**
	 * Picks the encoding: non-floating layers always use 0 (full bitmap); floating layers use 2
	 * for an empty dirty rect, 1 for a rect smaller than the layer, and 0 for one covering it.
	 * Example: a 100x100 floating layer dirty in (10,20)-(40,60) writes status 1, offset 10,20 and
	 * a 30x40 bitmap.
	 */
	public static boolean saveLayer(LayerPtr layer, DataOutputStream dos)
	{
		DibRect rcdirty = layer.dirtyrc;
		int status = 0;
		if(layer.bfloat)
		{
			if(rcdirty.isZero())
				status = 2;
			else if(rcdirty.left != 0 || rcdirty.top != 0 || rcdirty.right != layer.width || rcdirty.bottom != layer.height)
				status = 1;
		}
		
		boolean bret = true;
		
		try
		{
			dos.writeInt(status);

			DibMemory.save(layer.icon, false, dos);
			switch (status)
			{
			default:
				break;
			case 0:
				DibMemory.save(layer.dib, false, dos);
				break;
			case 1:
				int drect_left = rcdirty.left;
				int drect_top = rcdirty.top;
				int drect_width = rcdirty.right - rcdirty.left;
				int drect_height = rcdirty.bottom - rcdirty.top;				
				// The dib is cut to the dirty rect before saving, so only that area and its offset
				// are written; loadLayer puts it back at the same offset.
				layer.dib.cut(rcdirty.left, rcdirty.top, drect_width, drect_height);
				dos.writeInt(drect_left);
				dos.writeInt(drect_top);
				DibMemory.save(layer.dib, false, dos);
				break;
			case 2:
				break;
			}
				
		}
		catch (Exception e)
		{
			bret = false;
		}
		
		// The layer's backupSave runs only after everything was written without an exception.
		if(bret)
		{
			layer.backupSave();
		}

		return bret;
	}

	
	
	//////operation////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static void init()
	{
		// Creates the directory when absent, then clears it, so ids start again from 0.
		if (!ISDISK) return;
		
		File file_dir = getDir();
		if (file_dir == null) return;
		if (!file_dir.exists())
		{
			file_dir.mkdir();
		}
		
		deleteFiles();
	}
	
	public static int getTotalNum()
	{
		if (!ISDISK) return 0;
		File file_dir = getDir();
		if (file_dir == null) return 0;
		if (!file_dir.exists()) return 0;
		// Counts every entry in the directory.
		return file_dir.listFiles().length;
	}
	
	public static int getTotalSize()
	{
		if (!ISDISK) return 0;
		File file_dir = getDir();
		if (file_dir == null) return 0;
		if (!file_dir.exists()) return 0;
		int total_size = 0;
		// Adds up the byte length of each listed file.
		for (File file : file_dir.listFiles())
		{
			total_size += file.length();
		}
		return total_size;
	}
	
	public static boolean toFile(LayerQueueOne curqueue)
	{
		if (!ISDISK) return false;
		if (curqueue == null) return false;
		if(curqueue.layer == null) return false;
		// An entry that already holds a file id is already on disk and is not written again.
		if(curqueue.fileid >=0) return false;
		int nextid = getNextID();
		if(nextid < 0) return false;
		File file = getFile(nextid);
		if (file == null) return false;

		FileOutputStream fos = null;
		DataOutputStream dos = null;
		boolean bret = false;

		try
		{
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
			bret = saveLayer(curqueue.layer, dos);
			dos.close();
			fos.close();
		}
		catch (Exception e)
		{
			bret = false;
		}
		
		// fileid is set only after the save and both closes succeed; otherwise it stays negative.
		if(bret)
		{
			curqueue.fileid = nextid;
		}
		
		return bret;
	}
	
	public static boolean fromFile(LayerQueueOne curqueue)
	{
		if (!ISDISK) return false;
		if (curqueue == null) return false;
		if(curqueue.layer == null) return false;
		if(curqueue.fileid < 0) return false;
		File file = getFile(curqueue.fileid);
		
		FileInputStream fis = null;
		DataInputStream dis = null;
		boolean bret = false;
		if(file != null)
		{
			try
			{
				fis = new FileInputStream(file);
				dis = new DataInputStream(fis);
				bret = loadLayer(curqueue.layer, dis);
				dis.close();
				fis.close();
			}
			catch (Exception e)
			{
				bret = false;
			}
		}
		// On a failed read the layer is blanked; in both cases the file is deleted and fileid
		// reset, so a backup can be loaded once only.
		if(!bret)
		{
			rebuildLayer(curqueue.layer);
		}

		if (file != null) file.delete();
		
		curqueue.fileid = -1;
		
		return bret;
	}
	
	/**
	 * Drops a backup without loading it; resetting fileid keeps fromFile from looking for the
	 * deleted file.
	 */
	public static boolean deleteFile(LayerQueueOne curqueue)
	{
		if (!ISDISK) return false;
		if (curqueue == null) return false;
		if(curqueue.layer == null) return false;
		if(curqueue.fileid < 0) return false;
		File file = getFile(curqueue.fileid);
		if(file == null) return false;
		file.delete();
		curqueue.fileid = -1;
		
		return true;
	}
	
	public static void report()
	{
		if (!ISDISK) return;
		File file_dir = getDir();
		if (file_dir == null) return;
		// Builds one line with the file count and each name tagged by a running index, and passes
		// it to DibEnv.report.
		String s = "backup num=" + file_dir.listFiles().length + " ";
		int id = 0;

		for (File file : file_dir.listFiles())
		{
			file.getName();
			s += String.format("%d=%s", id, file.getName()) + " ";
			id++;
		}
		DibEnv.report(s);
	}




}
