/*
 * Holds one font's settings plus the Android Typeface built from them, and applies them to a Paint
 * for drawing or measuring text. The constructor resolves the typeface once; equip copies
 * underline, strike-through and, for asset fonts, simulated bold and italic onto a Paint. getSize
 * measures a string on a Paint from DibEnv, and getRect and adjustXY use that size to place the
 * text around a centre point.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Paint;
import android.graphics.Typeface;

public class DibFont
{
	public Typeface face;
	public String name;
	/**
	 * Chooses how the typeface is loaded: TYPE_SYSTEM looks up a family by name, and any other
	 * value loads a bundled .ttf asset.
	 */
	public int type;
	public boolean bbold;
	public boolean bitalic;
	public boolean bunderline;
	public boolean bdeleteline;


	public final static int TYPE_SYSTEM = 0;
	public final static int TYPE_TTF = 1;

	public void dispose()
	{
		if (face != null)
		{
			face = null;
		}
	}
	public DibFont(String font_name,int font_type, boolean bold, boolean italic, boolean underline,boolean deleteline)
	{	
		int font_face_style = 0;
		name=font_name;
		type=font_type;
		bbold=bold;
		bitalic=italic;
		bunderline=underline;
		bdeleteline=deleteline;
		// Bold and italic go into the Typeface style only on the system branch, because
		// createFromAsset takes no style argument.
		if(bold) font_face_style|=android.graphics.Typeface.BOLD;
		if(italic) font_face_style|=android.graphics.Typeface.ITALIC;
		switch (type)
		{
		case TYPE_SYSTEM:
			face = android.graphics.Typeface.create(font_name, font_face_style);
			break;
		case TYPE_TTF:
		default:
			String fn;
			// For example, the name "serif" becomes the asset path fonts/serif.ttf.
			fn=String.format("fonts/%s.ttf",font_name);
			face = android.graphics.Typeface.createFromAsset(DibEnv.getContext().getAssets(),fn);
			break;
		}
	}
    public static DibFont create()
	{
		return new DibFont("", DibFont.TYPE_SYSTEM, false, false, false, false);
	}
	public static DibFont create(String font_name,int font_type, boolean bold, boolean italic, boolean underline,boolean deleteline)
	{
		return new DibFont(font_name,font_type,bold,italic,underline, deleteline);
	}

	public void report()
	{
		String s;
		s=String.format("font(name=%s)",name);
		DibEnv.report(s);
	}
	public void equip(Paint p)
	{
		if(p==null)return;
		p.setUnderlineText(bunderline);
		p.setStrikeThruText(bdeleteline);
		// An asset typeface has no built-in bold or italic, so both are faked here: a negative
		// skew slants glyphs to the right.
		if(type==TYPE_TTF)
		{
			p.setFakeBoldText(bbold);
			p.setTextSkewX(bitalic ? -0.5f : 0f);//turn to italic when requested
		}
		
		p.setTypeface(face);
	}
	/**
	 * Width is the ceiling of measureText, and height is the ceiling of descent minus ascent;
	 * ascent is negative, so ascent -28.5 with descent 7.2 gives 36.
	 */
	public static DibPoint getSize(DibFont font,String text,float textsize)
	{
		DibPoint v;
		
		v=DibEnv.getPointBuf();
		// Empty or null text returns the DibEnv point without setting x or y.
		if(text==null || text.isEmpty())return v;
		
		Paint p;
		p=DibEnv.getPaintBuf();
		p.setTextSize(textsize);
		if(font!=null)font.equip(p);
		
		v.x=(int)Math.ceil(p.measureText(text));
		Paint.FontMetrics metrics=p.getFontMetrics();
		v.y=(int)Math.ceil(metrics.descent - metrics.ascent);
		return v;
	}
	public static DibRect getRect(DibFont font,String text,float textsize,int string_center_x,int string_center_y)
	{
		DibRect r=DibEnv.getRectBuf();
		DibPoint v;
		v=getSize(font,text,textsize);
		int left;
		int top;
		// Centres the box on the given point, so width 37 at centre x 100 gives left 82 and right
		// 119.
		left=string_center_x - v.x/2;
		top=string_center_y - v.y/2;
		r.make(left, top, v.x + left, v.y + top);
		return r;
	}
	/**
	 * Moves x and/or y back by half the text size, so x 100 with width 40 becomes 80; the point
	 * returned by getSize is reused for the result.
	 */
	public static DibPoint adjustXY(DibFont font,String text,float textsize,int x,int y,boolean center_x,boolean center_y)
	{
		DibPoint v;
		v=DibEnv.getPointBuf();
		v.make(x, y);
		
		if(text==null || text.isEmpty())return v;
		if(center_x || center_y)
		{
			 DibPoint d = getSize(font,text, textsize);
			 int dx,dy;
			 dx=d.x;
			 dy=d.y;
			 x = x + (center_x ? -dx / 2 : 0);
			 y = y + (center_y ? -dy / 2 : 0);
			 
			 d.make(x, y);
			 return d;
		}
		return v;
	}
}
