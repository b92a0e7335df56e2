/*
 * Parses XML into a flat string map keyed "root_level_item", built from the root's children and
 * grandchildren, and answers typed lookups from it. importStream builds the map, while getString,
 * getInt and getFloat read it and return empty or the caller's default when nothing is loaded or
 * the key is absent. The static helpers open an Android asset or a file and always return an
 * object, which is left invalid if loading failed.
 */
package com.sylelix.drawing.paint.common.fly;

import android.content.Context;
import android.content.res.AssetManager;

import com.sylelix.drawing.paint.common.dib.DibEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlyXml {
	// data
	private HashMap<String,String> m_map;
	private Element m_root;
	
	// lifetime
	public FlyXml()
	{
		reset();
	}
	public void dispose()
	{
		clear();
	}
	private void reset()
	{
		m_map=null;
		m_root=null;
	}
	private void clear()
	{
		if(m_map!=null)
			m_map.clear();
		reset();
	}
	private boolean isValid()
	{
		// Loaded state depends only on the map, which is null before import and after clear or a
		// failed parse.
		return (m_map!=null);
	}
	
	// open xml
	public boolean importStream(InputStream in)
	{
		clear();
		if(in==null)
			return false;
		m_map=new HashMap<String,String>();

		// invoke
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		try {
			// Refusing DOCTYPE declarations prevents external entity expansion; a parser without
			// this feature keeps its defaults.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
		}
		catch(ParserConfigurationException ex) {
			// feature not supported by this parser
		}
		try {
			DocumentBuilder db=factory.newDocumentBuilder();
			Document doc=db.parse(in);
			m_root=doc.getDocumentElement();

			// build map
			String strRootName=m_root.getNodeName();
			String strLevelName,strItemName;
			Node nodeLevel;
			Node nodeItem;
			int i,j;
			int level_num,item_num;
			NodeList list_level,list_item;
			
			// level
			list_level=m_root.getChildNodes();
			level_num=list_level.getLength();
			// Only two levels below the root are walked. Text and whitespace nodes count as
			// children too and get keys with #text in them, and a later duplicate key overwrites
			// an earlier one. Each value is the item's full text content.
			for(i=0;i<level_num;i++) {
				nodeLevel=list_level.item(i);
				strLevelName=nodeLevel.getNodeName();
				// item
				list_item=nodeLevel.getChildNodes();
				item_num=list_item.getLength();
				for(j=0;j<item_num;j++) {
					nodeItem=list_item.item(j);
					strItemName=nodeItem.getNodeName();
					// put into
					String keyword=String.format("%s_%s_%s",strRootName,strLevelName,strItemName);
					m_map.put(keyword,nodeItem.getTextContent());
				}
			}
		}
		catch(Exception ex) {
			// Any failure clears the map, so the object reports invalid rather than keeping
			// partial entries.
			clear();
			return false;
		}
		return true;
	}
	
	// get value
	public String getString(String rootName,String levelName,String itemName)
	{
		String keyword;
		String value;
		if(isValid()==false)
			return "";
		// The key is built as in importStream, e.g. ("cfg","brush","size") looks up
		// cfg_brush_size.
		keyword=String.format("%s_%s_%s",rootName,levelName,itemName);
		value=m_map.get(keyword);
		if(value==null)
			return "";
		return value;
	}
	public int getInt(String rootName,String levelName,String itemName,int defValue)
	{
		if(isValid()==false)
			return defValue;
		String value=getString(rootName,levelName,itemName);
		if(value=="")
			return defValue;
		// Unparsable text such as "12px" leaves the default.
		int num=defValue;
		try {
			num=Integer.parseInt(value);
		}catch(Exception ex) {
			;
		}
		return num;
	}
	public float getFloat(String rootName,String levelName,String itemName,float defValue)
	{
		if(isValid()==false)
			return defValue;
		String value=getString(rootName,levelName,itemName);
		if(value=="")
			return defValue;
		// Unparsable text keeps the default, as in getInt.
		float num=defValue;
		try {
			num=Float.parseFloat(value);
		}catch(Exception ex) {
			;
		}
		return num;
	}
	
	// report
	public void report()
	{
		String str;
		// Logs the entry count and the first entry in HashMap iteration order, which the map does
		// not fix.
		if(isValid()==false)
			str="xml error";
		else {
			// print debug
			int num=0;
			String first="";
			num=m_map.entrySet().size();
			for(Map.Entry<String,String> entry:m_map.entrySet()) {
				first=String.format("key=%s,val=%s",entry.getKey(),entry.getValue());
				break;
			}
			str=String.format("xml num=%d 0=%s",num,first);
		}
		
		// report
		DibEnv.report(str);
	}
	
	// static import
	public static FlyXml importAsset(String strfile)
	{
		// Parse errors are handled inside importStream; here only errors from opening or closing
		// are caught, and an object is returned either way.
		Context context=DibEnv.getContext();
		FlyXml xml=new FlyXml();
		try {
			AssetManager am=context.getAssets();
			InputStream in=am.open(strfile);
			xml.importStream(in);
			in.close();
		} catch(IOException ex) {
			;
		}
		return xml;
	}
	public static FlyXml importFile(File file)
	{
		DibEnv.getContext();
		FlyXml xml=new FlyXml();
		try {
			InputStream in=new FileInputStream(file);
			xml.importStream(in);
			in.close();
		} catch(IOException ex) {
			;
		}
		return xml;
	}
}
