/*
 * Paints a brush stroke that replaces each covered pixel with a weighted 3x3 average of its
 * neighbours, blended in by the brush mask, pen alpha and, on floating layers, the neighbourhood's
 * mask. The class wraps a LayerPen and shares its parameters, brush, paint core and dirty rect.
 * doDown, doUp and doCancel delegate to the pen; doMove sets the pen's target layer, region and
 * colour, calls drawLine to stamp dots from the last point to the current one, and then makes the
 * current point and pressure the last ones. doMove does nothing unless paintcore.is_press is set,
 * so strokes must begin with doDown.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerBurn
{
	
	
	/**
	 * Weights sum to 1.0 (4×0.05 + 4×0.15 + 0.20), so each channel becomes a weighted average and
	 * stays within 0..255 for in-range inputs.
	 */
	public static float[] burn_matrix = {
		0.05f, 0.15f, 0.05f, 
		0.15f, 0.20f, 0.15f, 
		0.05f, 0.15f, 0.05f};		
	
	
	public LayerPen pen = null;
	public LayerPen.PenPara para = null;
	public LayerPen.PenBrush brush = null;
	public LayerPen.PenPaintCore paintcore = null;
	public float[] cal_clr = null;
	public float[] last_clr = null;
	public float[] now_clr = null;
	

	/**
	 * Caches the pen's members, so pen0 must be non-null and its para, brush and paintcore already
	 * set.
	 */
	public LayerBurn(LayerPen pen0)
	{
		pen = pen0;
		para = pen.para;
		brush = pen.brush;
		paintcore = pen.paintcore;
		cal_clr = new float[3];
		last_clr = new float[3];
		now_clr = new float[3];
		reset();
	}
	
	
	public void reset()
	{
		pen.reset();
	}
	
	public boolean isValid()
	{
		return pen.isValid();
	}

	
	/**
	 * Returns false without drawing when drawAdjustRect rejects rcdraw, maskGet fails, or the
	 * centre pixel has zero mask or cannot be read; otherwise rewrites every brush-mask pixel that
	 * lies inside rgn and the layer.
	 */
	public boolean drawDot(float xcenter, float ycenter, DibRect rcdraw)
	{

		LayerPtr layer = pen.layer;

		DibRgn rgn =  pen.rgn;

		DibColor clr_buf = paintcore.clr_buf;
		DibColor clrtmp_buf = paintcore.clrtmp_buf;
	
		int brush_width = brush.width;
		int brush_height = brush.width;
		
		if (!pen.drawAdjustRect(rcdraw)) return false;
		
		// Pressure is scaled and clamped to [minpressure, 1], e.g. curpressure 0.5 with
		// scalepressure 1.5 gives 0.75; here it only feeds maskGet.
		float last_pressure = Math.max(paintcore.curpressure * para.scalepressure, para.minpressure);
		last_pressure = Math.min(last_pressure, 1.0f);
		
		if (!pen.maskGet(xcenter, ycenter, last_pressure)) return false;
		
		boolean b_layer_float = layer.isFloat();
		
		int color_r = 0, color_g = 0, color_b = 0;
		float calval_r = 0,calval_g = 0,calval_b = 0;

		
		// Clipped so the loops stay inside rcdraw when it is smaller than the brush.
		int brush_rcdraw_width = Math.min(rcdraw.right - rcdraw.left, brush_width);
		int brush_rcdraw_height = Math.min(rcdraw.bottom - rcdraw.top, brush_height);
		
		int[] p_brush_mask = brush.curbrushmask;
		int offset_brush;

		float mask_0 = 0;
		float mask_scale = 0;
		float mask_alpha_scale = 0;

		int xdot_int = (int)xcenter;
		int ydot_int = (int)ycenter;
		
		mask_0 = layer.getMask(xdot_int, ydot_int);
		
		
		if(DibMath.EQUAL_F(mask_0, 0.0f)) return false;

		//burn
		if(!layer.getPixel(xdot_int, ydot_int)) return false;
		// The pixel just looked up is read from layer.clr_buf, so it must be copied before the
		// next lookup overwrites it.
		clr_buf.make(layer.clr_buf);
		now_clr[0] = (float)clr_buf.r;
		now_clr[1] = (float)clr_buf.g;
		now_clr[2] = (float)clr_buf.b;
		
		int brush_mask_index = 0;

		for(int j = 0; j < brush_rcdraw_height; j++, brush_mask_index += brush_width)
		{
			offset_brush = brush_mask_index;
			for(int i = 0; i < brush_rcdraw_width; i++, offset_brush++)
			{
				// Mask entries are 0..255; zero is outside the brush shape, others are scaled to
				// 0..1.
				mask_scale = p_brush_mask[offset_brush];
				if (mask_scale == 0) continue;
				mask_scale /= 255.0f;
				
				int 	xdot = rcdraw.left + i;
				int		ydot = rcdraw.top + j;
				
				if(!DibRgn.isPixelIn(rgn, xdot, ydot)) continue;
				if (!layer.isPixelIn(xdot, ydot)) continue;

				clr_buf.make(layer.clr_buf);
				calval_r = 0.0f;
				calval_g = 0.0f;
				calval_b = 0.0f;
	

				// Floating layer: neighbours with zero mask or outside the layer contribute
				// last_clr, which starts as this pixel's colour (or the centre colour if this
				// pixel is unmasked) and then tracks the latest real neighbour in scan order.
				// mask_0 becomes the weighted neighbourhood mask, e.g. only the centre masked at
				// 1.0 gives 0.20, weakening the effect near edges.
				if(b_layer_float)
				{
					if(!DibMath.EQUAL_F(layer.getMask(xdot, ydot), 0.0f))
					{
						last_clr[0] = (float)clr_buf.r;
						last_clr[1] = (float)clr_buf.g;
						last_clr[2] = (float)clr_buf.b;
					}
					else
					{
						last_clr[0] = now_clr[0];
						last_clr[1] = now_clr[1];
						last_clr[2] = now_clr[2];
					}

					for(int nr = 0; nr < 3; nr++)
						cal_clr[nr] = 0.0f;
										

					mask_0 = 0.0f;
					
					for(int nj = -1; nj <=1; nj++)
					{
						for(int ni = -1; ni <= 1; ni++)
						{
							int ntmpx = ni + xdot;
							int ntmpy = nj + ydot;
				
							float mask_scale_tmp = layer.getMask(ntmpx, ntmpy);
							if(DibMath.EQUAL_F(mask_scale_tmp, 0.0f))
							{
								for(int nr = 0; nr < 3; nr++)
									cal_clr[nr] += last_clr[nr] * burn_matrix[(nj+1)*3 + (ni+1)]; 
							}
							else if(layer.isPixelIn(ntmpx, ntmpy))
							{
								clrtmp_buf.make(layer.clr_buf);
								cal_clr[0] += clrtmp_buf.r * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[1] += clrtmp_buf.g * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[2] += clrtmp_buf.b * burn_matrix[(nj+1)*3 + (ni+1)];
								last_clr[0] = (float)clrtmp_buf.r;
								last_clr[1] = (float)clrtmp_buf.g;
								last_clr[2] = (float)clrtmp_buf.b;
							}
							else
							{
								for(int nr = 0; nr < 3; nr++)
									cal_clr[nr] += last_clr[nr] * burn_matrix[(nj+1)*3 + (ni+1)]; 
							}
							mask_0 += mask_scale_tmp * burn_matrix[(nj+1)*3 + (ni+1)];
						}
					}

				}
				else
				{
					// Opaque layer: neighbours outside the layer use this pixel's own colour and
					// the blend is not reduced.
					for(int nr = 0; nr < 3; nr++)
						cal_clr[nr] = 0;

					for(int nj = -1; nj <=1; nj++)
					{
						for(int ni = -1; ni <= 1; ni++)
						{
							if (layer.isPixelIn(ni+xdot, nj+ydot))
							{
								clrtmp_buf.make(layer.clr_buf);
								cal_clr[0] += clrtmp_buf.r * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[1] += clrtmp_buf.g * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[2] += clrtmp_buf.b * burn_matrix[(nj+1)*3 + (ni+1)];
							}
							else
							{
								cal_clr[0] += clr_buf.r * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[1] += clr_buf.g * burn_matrix[(nj+1)*3 + (ni+1)];
								cal_clr[2] += clr_buf.b * burn_matrix[(nj+1)*3 + (ni+1)];
							}
						}
					}
					mask_0 = 1.0f;
				}
				
				// Blend strength is brush mask × pen alpha × neighbourhood mask, e.g. 0.5 × 0.8 ×
				// 1.0 = 0.4.
				mask_alpha_scale = mask_scale * pen.clr_alpha * mask_0;
				
				calval_r = cal_clr[0];
				calval_g = cal_clr[1];
				calval_b = cal_clr[2];

				
				// Truncated to int, then clamped to 0..255.
				color_r = (int)calval_r;
				color_g = (int)calval_g;
				color_b = (int)calval_b;
				
				color_r = Math.max(Math.min(color_r, 255), 0);
				color_g = Math.max(Math.min(color_g, 255), 0);
				color_b = Math.max(Math.min(color_b, 255), 0);
				
				layer.setPixel(xdot, ydot, color_r, color_g, color_b, mask_alpha_scale);
			}
		}
				
		return true;
	}
	
	
	
	
	
	public boolean drawLine()
	{
		// Places dots along the segment every spacing × (brush.width − 1) pixels, interpolating
		// pressure linearly. segment 1 starts with a dot on the segment's first point; 2 first
		// finishes the step carried in line_left_dist from the previous call; 3 does the same but
		// stamps until the step passes the end and resets the carry to 0.
		DibRect rcdraw0 = DibRect.create();

		int brush_half_width = brush.width - 1;

		int lastx = paintcore.lastx, lasty = paintcore.lasty, curx = paintcore.curx, cury = paintcore.cury;
		float last_pressure = paintcore.lastpressure;
		float dt_pressure = (paintcore.curpressure - last_pressure);
		float last_left_dist = paintcore.line_left_dist;
		
		float brush_point_dist = para.spacing * brush_half_width;

		int dy = (cury - lasty);
		int dx = (curx - lastx);

		float dist =  (float)Math.sqrt(dy*dy + dx*dx);

		// Moves shorter than 5% of brush_half_width, and never less than 0.2 px, return false;
		// doMove then keeps the old last point so small moves add up. Width 21 gives a 1.0 px
		// threshold.
		double small_step = Math.max(brush_half_width * 0.05, 0.2f);
		if (dist < small_step) return false;

		float curdist  = 0.0f;
		float xcursor, ycursor;
		float anglex = dx / dist;
		float angley = dy / dist;
	
		
		switch(paintcore.segment)
		{
		case 1:
			xcursor = lastx;
			ycursor = lasty;
			while(true)
			{
				pen.brushGetRect(rcdraw0, xcursor, ycursor);
				paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure*(curdist/dist), 1.0f), 0.0f);
				if (drawDot(xcursor, ycursor, rcdraw0)) {
					LayerPen.commonUnionDirty(pen.rcdirty, rcdraw0);
					
				}
				
				if (curdist + brush_point_dist >= dist) break;
				curdist += brush_point_dist;

				xcursor = lastx + curdist * anglex;
				ycursor = lasty + curdist * angley;
			}
			paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure, 1.0f), 0.0f);
			last_left_dist = dist - curdist;
			// Later calls carry the spacing over instead of restarting at the segment start.
			paintcore.segment = 2;
			break;


		case 2:
			// Too short to reach the next dot: only the carry grows. With step 10, carry 4 and
			// dist 3 the carry becomes 7 and nothing is drawn.
			if (last_left_dist + dist < brush_point_dist)
			{
				last_left_dist += dist;
				break;
			}
			// The first dot lands where the pending step completes: carry 4 with step 10 places it
			// 6 px into this segment.
			curdist += (brush_point_dist - last_left_dist);

			xcursor = lastx + curdist * anglex;
			ycursor = lasty + curdist * angley;

			while(true)
			{
				pen.brushGetRect(rcdraw0, xcursor, ycursor);
				paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure*(curdist/dist), 1.0f), 0.0f);
				if (drawDot(xcursor, ycursor, rcdraw0)) {
					LayerPen.commonUnionDirty(pen.rcdirty, rcdraw0);
					
				}

				if (curdist + brush_point_dist >= dist) break;
				curdist += brush_point_dist;

				xcursor = lastx + curdist * anglex;
				ycursor = lasty + curdist * angley;
			}
			paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure, 1.0f), 0.0f);
			// The distance past the last dot carries into the next call.
			last_left_dist = dist - curdist;
			break;


		case 3:
			if (last_left_dist + dist < brush_point_dist)
			{
				last_left_dist += dist;
				break;
			}
			curdist += (brush_point_dist - last_left_dist);

			xcursor = lastx + curdist * anglex;
			ycursor = lasty + curdist * angley;
			
			while(true)
			{
				pen.brushGetRect(rcdraw0, xcursor, ycursor);
				paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure*(curdist/dist), 1.0f), 0.0f);
				if (drawDot(xcursor, ycursor, rcdraw0)) {
					LayerPen.commonUnionDirty(pen.rcdirty, rcdraw0);
					
				}

				curdist += brush_point_dist;
				if (curdist >= dist) break;

				xcursor = lastx + curdist * anglex;
				ycursor = lasty + curdist * angley;
			}
			paintcore.curpressure = Math.max(Math.min(paintcore.lastpressure + dt_pressure, 1.0f), 0.0f);
			last_left_dist = 0;
			break;
		}

		
		paintcore.line_left_dist = last_left_dist;
		return true;
	}
	

	
	
	public boolean		doDown(LayerPtr layer, int xdot, int ydot, float cur_pressure)
	{
		if (!isValid()) return false;
		// doMove below returns false until the pen's paintcore.is_press is set.
		return pen.doDown(layer, xdot, ydot, cur_pressure, true);
	}
	

	
	public boolean		doMove(LayerPtr layer, int xdot, int ydot,
			int clr_r, int clr_g, int clr_b, float clr_a, float cur_pressure,
			DibRgn rgn,
			DibRect rcret)
	{
		// Cleared first so callers see an empty rect on every false return.
		if(rcret != null) rcret.make();

		if (!isValid()) return false;

		if (layer == null) return false;
		if(!pen.paintcore.is_press) return false;

		// Reset each move so the dirty rect covers only this segment's dots before validDirty
		// marks them on the layer.
		pen.rcdirty.make();
		
		pen.layer = layer;
		pen.layerwidth = layer.width;
		pen.layerheight = layer.height;
		pen.rgn = rgn;
		// Texture inputs are cleared.
		pen.texrgb = null;
		pen.texgray = null;
		
		pen.paintcore.curx = xdot; 
		pen.paintcore.cury = ydot;
		pen.paintcore.curpressure = Math.max(Math.min(cur_pressure, 1.0f), 0.0f);

		pen.clr_r = clr_r;
		pen.clr_g = clr_g;
		pen.clr_b = clr_b;
		pen.clr_alpha = clr_a;
		
		if(!drawLine()) return false;
		
		layer.validDirty(pen.rcdirty);
		
		if(rcret != null) rcret.make(pen.rcdirty);

		// Reached only when a segment was drawn; short moves keep the earlier start point.
		pen.paintcore.lastx = pen.paintcore.curx;
		pen.paintcore.lasty = pen.paintcore.cury;
		pen.paintcore.lastpressure = pen.paintcore.curpressure;
		
		return true;
	}
	

	

	public boolean		doUp()
	{
		if (!isValid()) return false;
		return pen.doUp();
	}
	

	public void		doCancel()
	{
		if (!isValid()) return;
		pen.doCancel();
	}
	

	/**
	 * Holds no resources of its own.
	 */
	public void		dispose()
	{
		
	}
	


}
