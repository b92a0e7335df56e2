/*
 * Renders a string into a bitmap sized by DibFont.getSize, with the text drawn at the buffer's
 * midpoint (w/2, h/2). genMask draws white text on black and then applies gray(); genColor draws
 * in the given color. Either one can then flip the image horizontally, vertically or both. Both
 * return null for null text or a zero width or height. drawText only passes its arguments on to
 * the canvas.
 */
package com.sylelix.drawing.paint.common.dib;

public class DibText {
	
public static DibMemory genMask( String text, DibFont fnt, float h_font, boolean h_flip, boolean v_flip ) {
	if( text == null ) return null;
	DibPoint size = DibFont.getSize( fnt, text, h_font );
	int w = size.x;
	int h = size.y;
	if( w == 0 || h == 0 ) return null;
	DibPtr ptr = DibEnv.getDibBuf( w, h, null );
	DibCanvas canvas = DibEnv.getCanvasBuf( ptr );
	DibColor col = DibColor.create( 0, 0, 0, 255 );
	// The opaque black fill gives a known background before the white text is drawn; genColor
	// draws onto the buffer without this fill.
	canvas.fillColor( col, null, true );
	col.make( 255, 255, 255, 255 );
	canvas.drawText( text, fnt, h_font, w/2, h/2, true, true, col, true );
	DibMemory mm = new DibMemory( ptr );
	mm.gray();
	if( h_flip ) mm.horFlip();
	if( v_flip ) mm.verFlip();
	return mm;
}
public static DibMemory genColor( String text, DibFont fnt, float h_font, boolean h_flip, boolean v_flip, DibColor col ) {
	if( text == null ) return null;
	DibPoint size = DibFont.getSize( fnt, text, h_font );
	int w = size.x;
	int h = size.y;
	if( w == 0 || h == 0 ) return null;
	DibPtr ptr = DibEnv.getDibBuf( w, h, null );
	DibCanvas canvas = DibEnv.getCanvasBuf( ptr );
	canvas.drawText( text, fnt, h_font, w/2, h/2, true, true, col, true );
	DibMemory mm = new DibMemory( ptr );
	if( h_flip ) mm.horFlip();
	if( v_flip ) mm.verFlip();
	return mm;
}
public static void drawText( DibCanvas canvas, String text, DibFont fnt, float h_font, int xm, int ym, boolean h_middle, boolean v_middle, DibColor col, boolean aa ) {
	if( canvas == null ) return;
	canvas.drawText( text, fnt, h_font, xm, ym, h_middle, v_middle, col, aa );
}
}
