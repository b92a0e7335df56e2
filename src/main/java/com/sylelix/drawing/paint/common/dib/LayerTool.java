/*
 * Fills connected pixels of a layer from a seed point and measures where a point lies along a
 * start-to-end offset. floodStart reads the seed colour and builds a FloodDelta for tolerance
 * tests. It then drains an array-backed queue whose entries scan outward along rows or columns;
 * toStack accepts, marks and enqueues pixels, and drawStack paints them and grows the dirty
 * rectangle. All of this shares one FloodData, and floodEnd drops its buffers once the caller has
 * read rcdirty, radius and bfind. The linear part builds a LinearData with linearStart and then
 * classifies points with linearStep.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Color;

import java.util.Arrays;

public class LayerTool {
	/**
	 * Fill kinds chosen by FloodData.kind: MAGIC, FILLCOLOR and FILLFLOODWARD select pixels by
	 * colour tolerance, FILLCOLOR also paints when bdraw is set, and FILLWARD accepts every
	 * unvisited pixel in rgn while tracking radius.
	 */
	public static final int FLOOD_MAGIC			= 0;
	public static final int FLOOD_FILLCOLOR		= 1;
	public static final int FLOOD_FILLWARD		= 2;
	public static final int FLOOD_FILLFLOODWARD = 3;
	
	/**
	 * Snapshot of the seed pixel's colour, alpha and tolerance; hsv1 holds the seed in HSV and
	 * hsv2 is reused as scratch for the pixel being tested.
	 */
	public static class FloodDelta{
		public DibColor color					= null;
		public int delta						= 0;
		public int color_val					= 0;
		public int alpha_val					= 0;
		public int delta_val					= 0;
		public float[] hsv1						= new float[3];
		public float[] hsv2						= new float[3];
		
		public static final int H				= 0;
		public static final int S				= 1;
		public static final int V				= 2;
		
		public FloodDelta(FloodData floodData){
			color 		= floodData.orgincolor;
			delta 		= floodData.delta;
			color_val	= color.grayValue();
			alpha_val	= color.a;
			delta_val	= delta;
			rgbToHSV(color, true);
		}
		
		/**
		 * Alpha is forced to opaque because HSV has no alpha; isEqualDelta compares alpha
		 * separately. bfirst picks whether the seed slot hsv1 or the scratch slot hsv2 is written.
		 */
		public void rgbToHSV(DibColor clr, boolean bfirst){
			if(bfirst){
				Color.colorToHSV(DibColor.createSystem(clr.r, clr.g, clr.b, 0xff), hsv1);
			}else{
				Color.colorToHSV(DibColor.createSystem(clr.r, clr.g, clr.b, 0xff), hsv2);
			}
		}
		
		/**
		 * Places both colours in a cone, at radius 127.5*V*S and angle H, with height about
		 * 220.8*(1-V), and returns their straight-line distance clipped to 255. Pure red (H 0)
		 * against pure cyan (H 180) gives x values of 127.5 and -127.5, so 255. Black against
		 * white gives heights 220.8 and 0, so 220. hsv2 must be filled before the call.
		 */
		public int getDistance(){
			double z1 = 255.0 * Math.cos(Math.PI / 6.0f);
			double xotheta1 = 255.0 * Math.sin(Math.PI / 6.0f);
			double x1 = xotheta1 * hsv1[V] * hsv1[S] * Math.cos(hsv1[H] / 180.0f * Math.PI);
			double y1 = xotheta1 * hsv1[V] * hsv1[S] * Math.sin(hsv1[H] / 180.0f * Math.PI);
			z1 *= 1.0f - hsv1[V];
			
			double xotheta2 = 255.0 * Math.sin(Math.PI / 6.0f);
			double z2 = 255.0 * Math.cos(Math.PI / 6.0f);
			double x2 = xotheta2 * hsv2[V] * hsv2[S] * Math.cos(hsv2[H] / 180.0f * Math.PI);
			double y2 = xotheta2 * hsv2[V] * hsv2[S] * Math.sin(hsv2[H] / 180.0f * Math.PI);
			z2 = z2 * (1.0f - hsv2[V]);
			
			double dx = x1 - x2;
			double dy = y1 - y2;
			double dz = z1 - z2;
			int dist = (int)Math.sqrt(dx * dx + dy * dy + dz * dz);
			
			dist = Math.min(dist,0xff);
			
			return dist;
		}
	}
	
	/**
	 * Inputs and working state for one flood. The caller sets layer, rgn, x, y, kind, delta,
	 * fillcolor, alpha and pressure, and floodStart fills the rest.
	 */
	public static class FloodData{
		public boolean bdraw			= false;
		public int kind					= FLOOD_MAGIC;
		public LayerPtr layer			= null;
		public DibRgn rgn				= null;
		public int delta				= 0;
		public FloodDelta deltas		= null;
		public int x					= 0;
		public int y					= 0;
		public DibColor fillcolor		= null;
		public float alpha				= 0;
		public float pressure			= 0;
		/**
		 * Largest distance from the seed to an accepted pixel; it only grows through Math.max, and
		 * only the FILLWARD kinds touch it.
		 */
		public float radius				= 0;
		public DibRect rcdirty;
		public int[] stackx				= null;
		public int[] stacky				= null;
		/**
		 * Per-pixel marks indexed by y*layerwidth+x: 0 for unseen, 1 for accepted, 2 for rejected
		 * by the colour test.
		 */
		public byte[] infoval			= null;
		public int layerwidth			= 0;
		public int layerheight			= 0;
		public DibColor orgincolor		= null;
		/**
		 * stackhead is the last filled slot and stackend the next one to process; both move toward
		 * slot 0.
		 */
		public int stackhead			= 0;
		public int stackend				= 0;
		
		/**
		 * Set by floodStart once any pixel other than the seed is accepted.
		 */
		public boolean bfind			= false;
		
		public FloodData(boolean bfill){
			bdraw 		= bfill;
			kind 		= FLOOD_MAGIC;
			layer 		= null;
			rgn 		= null;
			delta 		= 0;
			deltas		= null;
			x 			= 0;
			y 			= 0;
			fillcolor	= null;
			alpha 		= 0;
			pressure 	= 0;
			radius 		= 0;
			rcdirty 	= DibRect.create();
			stackx 		= null;
			stacky 		= null;
			infoval 	= null;
			layerwidth 	= 0;
			layerheight = 0;
			orgincolor 	= null;
			stackhead 	= 0;
			stackend 	= 0;
			bfind 		= false;
		}
	}
	
	/**
	 * Reads the pixel into the layer's shared clr_buf, so the colour is used before any other
	 * getPixel call. A zero tolerance needs an exact RGBA match. Otherwise both the cone distance
	 * and the alpha gap must be at most delta, so delta 30 rejects an alpha gap of 31 even when
	 * the hue is identical.
	 */
	public static boolean isEqualDelta(FloodData floodData, int x, int y){
		FloodDelta deltas = floodData.deltas;
		int delta_val = deltas.delta_val;
		floodData.layer.getPixel(x, y);
		DibColor clr = floodData.layer.clr_buf;
		if(delta_val == 0){
			if(clr.r != deltas.color.r || clr.g != deltas.color.g 
			|| clr.b != deltas.color.b || clr.a != deltas.color.a){
				return false;
			}
		}else{
			deltas.rgbToHSV(clr, false);
			int dist = deltas.getDistance();
			int alpha_dif = Math.abs(deltas.alpha_val - clr.a);
			if(dist > delta_val){
				return false;
			}
			if(alpha_dif > delta_val){
				return false;
			}
		}
		return true;
	}
	
	public static void genDelta(FloodData floodData){
		floodData.deltas = new FloodDelta(floodData);
	}
	
	/**
	 * Every kind adds the 1x1 pixel rectangle to rcdirty. Only FILLCOLOR with bdraw set paints, at
	 * opacity alpha*pressure, passing rgn.
	 */
	public static void drawStack(FloodData floodData, int x, int y){
		switch(floodData.kind){
		case FLOOD_MAGIC:
			DibRect.doUnion(floodData.rcdirty, x, y, x + 1, y + 1);
			break;
		case FLOOD_FILLCOLOR:
			if(floodData.bdraw){
				floodData.layer.fillPixel(x, y, floodData.fillcolor.r,
						floodData.fillcolor.g, floodData.fillcolor.b, floodData.alpha * floodData.pressure, floodData.rgn);
			}
			
			DibRect.doUnion(floodData.rcdirty, x, y, x + 1, y + 1);
			break;
		case FLOOD_FILLWARD:
		case FLOOD_FILLFLOODWARD:
			DibRect.doUnion(floodData.rcdirty, x, y, x + 1, y + 1);
			break;
		}
	}
	
	/**
	 * x and y may carry a sign that tells which direction the entry scans later, so only absolute
	 * values are used for lookups. Returns false to stop the calling scan at the first pixel that
	 * is outside rgn, already seen, or failing the colour test. A failed colour test is marked 2,
	 * so that pixel is not tested again.
	 */
	public static boolean toStack(FloodData floodData, int x, int y){
		int absx = Math.abs(x), absy = Math.abs(y);
		if(DibRgn.isPixelIn(floodData.rgn, absx, absy) == false){
			return false;
		}
		int val = floodData.layerwidth * absy + absx;
		if(floodData.infoval[val] != 0){
			return false;
		}
		switch(floodData.kind){	
		case FLOOD_MAGIC:
			if(isEqualDelta(floodData, absx, absy) == false){
				floodData.infoval[val] = 2;
				return false;
			}
			drawStack(floodData, absx, absy);
			break;
		case FLOOD_FILLCOLOR:
			if(isEqualDelta(floodData, absx, absy) == false){
				floodData.infoval[val] = 2;
				return false;
			}
			drawStack(floodData, absx, absy);
			break;
		// No colour test here: every unvisited pixel in rgn is accepted, and radius grows to the
		// farthest one. A seed at (10,10) and a pixel at (13,14) give 5.
		case FLOOD_FILLWARD:
			floodData.radius = Math.max(floodData.radius,
					(float) Math.sqrt((float) ((absx - floodData.x) * (absx - floodData.x) + (absy - floodData.y)
							* (absy - floodData.y))));
			drawStack(floodData, absx, absy);
			break;
		case FLOOD_FILLFLOODWARD:
			if(isEqualDelta(floodData, absx, absy) == false){
				floodData.infoval[val] = 2;
				return false;
			}
			floodData.radius = Math.max(floodData.radius,
					(float) Math.sqrt((float) ((absx - floodData.x) * (absx - floodData.x) + (absy - floodData.y)
							* (absy - floodData.y))));
			drawStack(floodData, absx, absy);
			break;
		}
		
		floodData.infoval[val] = 1;
		
		// The stack fills downward from the last slot while floodStart consumes it from the top,
		// so entries are handled first in, first out. Each pixel is marked in infoval before it is
		// stored, so it is stored at most once (the seed twice) and w*h+1 slots are always enough.
		floodData.stackhead--;
		floodData.stackx[floodData.stackhead] = x;
		floodData.stacky[floodData.stackhead] = y;
		
		return true;
	}
	
	/**
	 * Returns false if the seed is off the layer, before any buffers are allocated. Otherwise it
	 * runs the whole fill synchronously and returns true.
	 */
	public static boolean floodStart(FloodData floodData){
		// Clamped to 0..1 so the FILLCOLOR opacity alpha*pressure never exceeds alpha.
		floodData.pressure = Math.min(Math.max(floodData.pressure, 0.0f), 1.0f);
		floodData.bfind = false;
		floodData.rcdirty.make();
		floodData.layerwidth = floodData.layer.width;
		floodData.layerheight = floodData.layer.height;
		
		if(floodData.layer.isPixelIn(floodData.x,floodData.y) == false){
			return false;
		}
		
		// Must be read before genDelta, because FloodDelta copies orgincolor.
		floodData.orgincolor = floodData.layer.getColorPixel(floodData.x, floodData.y, true);
		
		genDelta(floodData);
		
		floodData.infoval = new byte[floodData.layerwidth*floodData.layerheight];
		if(floodData.infoval == null){
			return false;
		}
		Arrays.fill(floodData.infoval, (byte)0);
		
		floodData.stackx = new int[floodData.layerwidth*floodData.layerheight + 1];
		if(floodData.stackx == null){
			return false;
		}
		Arrays.fill(floodData.stackx, 0);
		
		floodData.stacky = new int[floodData.layerwidth*floodData.layerheight + 1];
		if(floodData.stacky == null){
			return false;
		}
		Arrays.fill(floodData.stacky, 0);
		
		floodData.stackend = floodData.layerwidth*floodData.layerheight;
		floodData.stackhead = floodData.layerwidth*floodData.layerheight - 1;
		// The seed is stored with x negated, so it gets a row scan first, and again with y negated for a column scan.
		floodData.stackx[floodData.stackend] = -floodData.x;
		floodData.stacky[floodData.stackend] = floodData.y;
		floodData.stackx[floodData.stackhead] = floodData.x;
		floodData.stacky[floodData.stackhead] = -floodData.y;
		
		// The seed bypasses toStack, so it is marked here; scans from its neighbours then stop at
		// it instead of queueing it again.
		floodData.infoval[floodData.y * floodData.layerwidth + floodData.x] = 1;
		
		drawStack(floodData,floodData.x,floodData.y);
		
		// A non-positive stored coordinate marks the direction that still has to be scanned
		do{
			int cx = floodData.stackend;
			// Row scan: walk right, then left, from the entry; toStack queues each accepted pixel
			// with y negated so it later gets a column scan. A coordinate of 0 passes both checks,
			// so such an entry is scanned both ways.
			if(floodData.stackx[cx] <= 0){
				for(int x = Math.abs(floodData.stackx[cx]) + 1; x < floodData.layerwidth; x++){
					if(toStack(floodData, x, -floodData.stacky[cx]) == false){
						break;
					}
					floodData.bfind = true;
				}
				for(int x = Math.abs(floodData.stackx[cx]) - 1; x >= 0; x--){
					if(toStack(floodData, x, -floodData.stacky[cx]) == false){
						break;
					}
					floodData.bfind = true;
				}
			}
			// Column scan, the mirror case: accepted pixels are queued with x negated so they
			// later get a row scan.
			if(floodData.stacky[cx] <= 0){
				for(int y = Math.abs(floodData.stacky[cx]) + 1; y < floodData.layerheight; y++){
					if(toStack(floodData, -floodData.stackx[cx], y) == false){
						break;
					}
					floodData.bfind = true;
				}
				for(int y = Math.abs(floodData.stacky[cx]) - 1; y >= 0; y--){
					if(toStack(floodData, -floodData.stackx[cx], y) == false){
						break;
					}
					floodData.bfind = true;
				}
			}
			
			// Processing moves toward stackhead. The loop ends when all queued entries are handled
			// or when stackhead reaches slot 0.
			floodData.stackend--;
		}while(floodData.stackend >= floodData.stackhead && floodData.stackhead != 0);
		
		// The union of all touched pixels is handed to the layer in one call.
		floodData.layer.validDirty(floodData.rcdirty);
		
		return true;
	}
	
	/**
	 * Drops the three large arrays so they can be collected; rcdirty, radius and bfind stay
	 * readable afterwards.
	 */
	public static void floodEnd(FloodData floodData){
		if(floodData == null){
			return;
		}
		if(floodData.stackx != null){
			floodData.stackx = null;
		}
		if(floodData.stacky != null){
			floodData.stacky = null;
		}
		if(floodData.infoval != null){
			floodData.infoval = null;
		}
	}
	
	/**
	 * Geometry for one offset: linearStart builds line1 from start to end and line2 from end to
	 * start, span is the offset length, and wardscale holds the result of the latest linearStep.
	 */
	public static class LinearData{
		public boolean bdraw		= false;
		public int ox				= 0;
		public int oy				= 0;
		public int dx				= 0;
		public int dy				= 0;
		public LayerLine.LineData line1	= new LayerLine.LineData();
		public LayerLine.LineData line2 = new LayerLine.LineData();
		public float span			= 0;
		public float wardscale		= 0;
	}
	
	/**
	 * Returns null for a zero offset, leaving linearStep nothing to measure against. span is
	 * floored at 1 so the division in linearStep stays finite; an offset of (3,4) gives a span of
	 * 5.
	 */
	public static LinearData linearStart(int ox, int oy, int dx, int dy){
		if(dx == 0 && dy== 0){
			return null;
		}
		LinearData lineData = new LinearData();
		
		DibPoint _p1 = DibPoint.create(ox,oy);
		DibPoint _p2 = DibPoint.create(ox+dx,oy+dy);
		LayerLine.equipVertical(lineData.line1, _p1, _p2);
		LayerLine.equipVertical(lineData.line2, _p2, _p1);
		lineData.span = (float)Math.sqrt((float)(dx*dx + dy*dy)) ;
		lineData.span = Math.max(lineData.span,1.0f);
		return lineData;
	}
	
	/**
	 * If both line measures are within span, the point lies between them: dir is 1 and wardscale
	 * is 1-span1/span, so span 10 with span1 2.5 gives 0.75. Otherwise dir is 0 with wardscale 1
	 * when span1 is smaller, or 2 with wardscale 0 when span2 is smaller. Equal measures return -1
	 * with wardscale 0, and a null lineData returns -1.
	 */
	public static int linearStep(LinearData lineData, int x, int y){
		int dir = -1;
		if(lineData == null){
			return dir;
		}
		DibPoint _p = DibPoint.create(x,y);
		float span1 = LayerLine.span(lineData.line1,_p);
		float span2 = LayerLine.span(lineData.line2,_p);
		lineData.wardscale = 0.0f;
		if(span1 <= lineData.span && span2<=lineData.span){
			lineData.wardscale = 1.0f-span1/lineData.span;
			dir = 1;
		}else if(span1 < span2){
			lineData.wardscale = 1.0f;
			dir = 0;
		}else if(span1 > span2){
			lineData.wardscale = 0.0f;
			dir = 2;
		}
		
		return dir;
	}
	
	public static void linearEnd(LinearData lineData){
		
	}
}
