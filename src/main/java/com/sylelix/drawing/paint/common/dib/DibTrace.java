/*
 * Builds ordered lists of pixel positions, each carrying an opacity, that describe shapes to be
 * painted. A DibTrace instance holds the list. The static generators append to a trace passed in
 * by the caller, and return early when it is null. They cover lines (plain, or anti-aliased with
 * side pixels), arcs (sampled by angle, or an anti-aliased midpoint circle filtered by angle),
 * ellipses, rounded rectangles and Bézier polylines. Because generators only append, several
 * shapes can be collected in one trace and then read back by index through getNum and getPoint.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.ArrayList;

public class DibTrace {

	/**
	 * Mutable entry; getPoint hands out the stored instance, so changing its fields changes the
	 * trace itself.
	 */
	public static class Point{
		public int x;
		public int y;
		public float alpha;
		
		public Point(){
			x = 0;
			y = 0;
			alpha = 0f;
		}
		
		public Point(int X, int Y, float Alpha){
			x = X;
			y = Y;
			alpha = Alpha;
		}
	}
	
	/** 用于存储轨迹数据 */
	private ArrayList<Point> m_pt;

	public DibTrace(){
		m_pt = new ArrayList<Point>();
	}
	
	/**
	 * Empties the list but keeps the list object, so the trace can still be filled again
	 * afterwards.
	 */
	public void dispose(){
		clear();
	}
	
	private void clear(){
		m_pt.clear();
	}
		
	private void reset(){

	}
	
	
	
	/** 返回保存的元素个数 */
	public int getNum(){
		return m_pt.size();
	}
	
	/** 返回指定序号的元素，未找到则返回null */
	public Point getPoint(int i){
		// Out-of-range indexes give null instead of an exception; set and add(DibTrace) rely on
		// that.
		if(i < 0 || i >= m_pt.size()){
			return null;
		}
		return m_pt.get(i);
	}
	
	/** 设置指定序号的元素，未找到则返回false */
	public boolean set(int i, int x, int y, float alpha){
		Point pPt = getPoint(i);
		if(pPt == null){
			return false;
		}
		pPt.x = x;
		pPt.y = y;
		// Clamps opacity into 0..1, so 1.3 is stored as 1 and -0.2 as 0.
		pPt.alpha = Math.max(Math.min(alpha, 1f), 0f);
		return true;
	}
	
	/** 添加点 */
	public void add(int x, int y, float alpha){
		Point pt = new Point();
		pt.x = x;
		pt.y = y;
		pt.alpha = Math.max(Math.min(alpha, 1f), 0f);
		m_pt.add(pt);
	}

	/** 添加点 */
	public void add(Point pt){
		if(pt == null){
			return;
		}
		// Stores a new Point so later edits to pt do not reach the trace; alpha is copied as is,
		// without the clamp used by add(x, y, alpha).
		m_pt.add(new Point(pt.x, pt.y, pt.alpha));
	}

	/** 追加另一轨迹中的所有点 */
	public void add(DibTrace pTrace){
		if(pTrace == null){
			return;
		}
		// The Point objects of pTrace are appended as copies, so set() on one trace leaves the
		// other unchanged.
		for(int i = 0; i < pTrace.getNum(); i++){
			add(pTrace.getPoint(i));
		}
	}
	

	/**
	 * Adds every pixel from begin to end inclusive at full opacity and returns how many were
	 * added; (2,5) to (5,5) adds x = 2..5, count 4. A line that is neither horizontal nor vertical
	 * adds nothing and returns 0, which is why createLineAnti only sends axis-aligned lines here.
	 */
	public static int genLineAnti0(DibTrace pTrace,
			int xBeg, int yBeg, int xEnd, int yEnd){
		
		int dx, dy;
		int cnt = 0;
		
		if(pTrace == null) return 0;
		
		// Here dy holds the row change and dx the column change, so dy == 0 means a horizontal
		// run.
		dy = yEnd - yBeg;
		dx = xEnd - xBeg;

		/* 横线 */
		if(dy == 0){
			if(dx >= 0){
				while(xBeg <= xEnd){
					pTrace.add(xBeg, yEnd, 1f);
					xBeg++;
					cnt++;
				}
			}
			else{			
				while(xBeg >= xEnd){
					pTrace.add(xBeg, yEnd, 1f);
					xBeg--;
					cnt++;
				}
			}
		}
	
		/* 竖线 */
		else if(dx == 0){
			if(dy >= 0){
				while(yBeg <= yEnd){
					pTrace.add(xEnd, yBeg, 1f);
					yBeg++;
					cnt++;
				}
			}
			else{			
				while(yBeg >= yEnd){
					pTrace.add(xEnd, yBeg, 1f);
					yBeg--;
					cnt++;
				}
			}	
		}
		
		return cnt;
	}
	
	/**
	 * Bresenham walk along the longer axis using doubled deltas dc and dr. Each step adds the
	 * centre pixel plus the two neighbours across the shorter axis, with opacities from the
	 * midpoint error c scaled by w_count and passed through RgnBlt.WCG_FILTER. Returns the step
	 * count, which is the longer delta plus one; (0,0) to (4,2) runs x-major for 5 steps and adds
	 * 15 points.
	 */
	public static int genLineAnti1(DibTrace pTrace,
			int xBeg, int yBeg, int xEnd, int yEnd){
		int dx, dy;
		int dc, dr;
		int step_x, step_y;
		float w_count;
		int total_steps;
		int c, err;
		float base;
		float weight, sweight;
				
		if(pTrace == null) return 0;
				
		dx = xEnd - xBeg;
		dc = Math.abs(dx) << 1;
		step_x = DibMath.getSign(dx);
	
		dy = yEnd - yBeg;
		dr = Math.abs(dy) << 1;
		step_y = DibMath.getSign(dy);
	
		total_steps = 0;
	
		// w_count is one over twice the line length; dx = 3, dy = 4 gives length 5 and w_count
		// 0.1.
		w_count = 1f / ((float) Math.sqrt(dx * 1f * dx + dy * dy) * 2);
		
		if(dc > dr){
			base = dx * 2f * w_count;
			// For (0,0) to (4,2), dr = 4 and dc = 8, so err starts at 0 and y advances on the
			// first step.
			err = dr - (dc >> 1);
			c = 0;
			while(true){
				weight = c * w_count;
				// Flipping the sign for negative runs lets the same two neighbour formulas work in
				// either direction.
				sweight = (step_x > 0) ? weight : -weight;
				pTrace.add(xBeg, yBeg, RgnBlt.WCG_FILTER(weight));
				pTrace.add(xBeg, yBeg + step_y, RgnBlt.WCG_FILTER(base - sweight));
				pTrace.add(xBeg, yBeg - step_y, RgnBlt.WCG_FILTER(sweight + base));
				total_steps++;
				// The exit test comes after the adds so the end pixel is always emitted.
				if(xBeg == xEnd) break;
				if(err >= 0){
					c = err - (dc >> 1);
					err -= dc;
					yBeg += step_y;
				}
				else{
					c = err + (dc >> 1);
				}
				xBeg += step_x;
				err += dr;
			}
		}
		else{
			base = dy * 2f * w_count;
			err = dc - (dr >> 1);
			c = 0;
			while(true){
				weight = c * w_count;
				sweight = (step_y > 0) ? weight : -weight;
				pTrace.add(xBeg, yBeg, RgnBlt.WCG_FILTER(weight));
				pTrace.add(xBeg + step_x, yBeg, RgnBlt.WCG_FILTER(base - sweight));
				pTrace.add(xBeg - step_x, yBeg, RgnBlt.WCG_FILTER(sweight + base));
				total_steps++;
				if(yBeg == yEnd) break;
				if(err >= 0){
					c = err - (dr >> 1);
					err -= dr;
					xBeg += step_x;
				}
				else{
					c = err + (dr >> 1);
				}
				yBeg += step_y;
				err += dc;
			}
		}
		
		return total_steps;
	}

	/** 绘制线段 */
	public static void createLineAnti(DibTrace pTrace,
			int xBeg, int yBeg, int xEnd, int yEnd){
		if(pTrace == null) return;
		
		// Axis-aligned lines need no side pixels and take the simple path.
		if(xEnd - xBeg == 0 || yEnd - yBeg == 0){
			genLineAnti0(pTrace, xBeg, yBeg, xEnd, yEnd);
		}else{
			genLineAnti1(pTrace, xBeg, yBeg, xEnd, yEnd);
		}
	}
	
	/** 绘制线段 */
	public static void createLineNormal(DibTrace pTrace,
			int xBeg, int yBeg, int xEnd, int yEnd){
		int dy, dx, tmp, err, slope, step, stepMinor, reverse;
		int major, minor;
			
		if(pTrace == null) return;
			
		dy = yEnd - yBeg;
		dx = xEnd - xBeg;
		
		/* 横线 */
		if(dy==0){
			if(dx>=0){
				while(xBeg<=xEnd){
					pTrace.add(xBeg, yEnd, 1f);
					xBeg++;
				}
			}
			else{
				while(xBeg>=xEnd){
					pTrace.add(xBeg, yEnd, 1f);
					xBeg--;
				}
			}
			return;
		}
		
		/* 竖线 */
		if(dx==0){
			if(dy>=0){
				while(yBeg<=yEnd){
					pTrace.add(xEnd, yBeg, 1f);
					yBeg++;
				}
			}
			else{
				while(yBeg>=yEnd){
					pTrace.add(xEnd, yBeg, 1f);
					yBeg--;
				}
			}
			return;
		}
	
		// Before any swap, step is the y direction and stepMinor the x direction; zero deltas were
		// handled above.
		stepMinor = -1;
		if(dy<0){
			dy = -dy;
			step = -1;
		}
		else{
			step = 1;
		}
		if(dx<0){
			dx = -dx;
		}
		else{
			stepMinor = 1;
		}
		err = 0;
		if(dy<dx){
			/* x方向为主方向 */
			major = xBeg;
			minor = yBeg;
			reverse = 0;
			// After the swap, step, dy and stepMinor always refer to the major axis, so the loop
			// below is shared by both cases.
			tmp = step; step = stepMinor; stepMinor = tmp;
			tmp = dy; dy = dx; dx = tmp;
		}
		else{
			/* y方向为主方向 */
			minor = xBeg;
			major = yBeg;
			reverse = 1;
		}
		
		pTrace.add(xBeg, yBeg, 1f);
		slope = dy;
		// 沿主方向逐点推进，直到终点
		while(slope != 0){
			slope--;
			err += dx;
			major += step;
			if(err>=dy){
				minor += stepMinor;
				err -= dy;
			}
			// reverse records that major holds y, so the coordinates are put back in (x, y) order.
			if(reverse==1)	pTrace.add(minor, major, 1f);
			else			pTrace.add(major, minor, 1f);
		}
	}

	/** 绘制线段 */
	public static void createLine(DibTrace pTrace,
			int xBeg, int yBeg, int xEnd, int yEnd, boolean anti){
		if(pTrace == null) return;
		
		if(anti){
			createLineAnti(pTrace, xBeg, yBeg, xEnd, yEnd);
		}else{
			createLineNormal(pTrace, xBeg, yBeg, xEnd, yEnd);
		}
	}
	
	public static boolean arcPixelIn(int x,int y,int angle, int da){
		// y is negated, matching createArcNormal, which places points at y = -r·sin(a).
		return DibMath.angleBetween(DibMath.anglePaiTo180(DibMath.angleByXY(x, -y)), angle, da) ? true : false;			
	}
	
	/**
	 * Mirrors one octant offset into all eight symmetric positions around (xc, yc), adding only
	 * those inside the arc range.
	 */
	public static void arcPixel8(DibTrace pTrace,
			int xc, int yc, int angle, int da, int x, int y, float alpha){
		if(arcPixelIn(x, y, angle, da))	pTrace.add(xc + x, yc + y, alpha);
		if(arcPixelIn(y, x, angle, da))	pTrace.add(xc + y, yc + x, alpha);
		if(arcPixelIn(y, -x, angle, da))pTrace.add(xc + y, yc - x, alpha);
		if(arcPixelIn(x, -y, angle, da))pTrace.add(xc + x, yc - y, alpha);
		if(arcPixelIn(-x, -y, angle, da))pTrace.add(xc - x, yc - y, alpha);
		if(arcPixelIn(-y, -x, angle, da))pTrace.add(xc - y, yc - x, alpha);
		if(arcPixelIn(-y, x, angle, da))	pTrace.add(xc - y, yc + x, alpha);
		if(arcPixelIn(-x, y, angle, da))	pTrace.add(xc - x, yc + y, alpha);
	}
	
	/**
	 * Four-way mirror used for points on the diagonal, where swapping x and y would add the same
	 * pixels twice.
	 */
	public static void arcPixel4(DibTrace pTrace,
			int xc, int yc, int angle, int da, int x, int y, float alpha){
		if(arcPixelIn(x, y, angle, da))	pTrace.add(xc + x, yc + y, alpha);
		if(arcPixelIn(-x, y, angle, da))	pTrace.add(xc - x, yc + y, alpha);
		if(arcPixelIn(x, -y, angle, da))pTrace.add(xc + x, yc - y, alpha);
		if(arcPixelIn(-x, -y, angle, da))pTrace.add(xc - x, yc - y, alpha);
	}
	
	/**
	 * Midpoint circle walk from the top with x rising and r falling, using incremental decision
	 * terms P, PCorr and PMinSE. t tracks x² + r² minus the squared starting radius, so opacity 1
	 * - c·|t| fades with distance from the true circle. Ring pixels at r ± 1 get weights offset
	 * from the same t. Returns false for a null trace or zero sweep.
	 */
	public static boolean createArcAnti(DibTrace pTrace,
			int xc, int yc, int r, int angle, int da){

		int x;
		int P, PCorr, PMinSE;
		int t;
		
		float c;
		if(pTrace==null) return false;

		if(da == 0) return false;

		angle = DibMath.angleValid(angle);
		// A sweep of 360 or more becomes a full circle starting at angle 0.
		if(da >= 360){
			da = 360;
			angle = 0;
		}
		
		x = 0;
		P  = 1 - r;
		PCorr = -2 * r + 5;
		PMinSE = 3;
		t = 0;
		// For r = 10, c = 1 / 28.284, about 0.0354.
		c = 1f / (2 * r * 1.4142f);
		
		
		arcPixel8(pTrace, xc, yc, angle, da, x, r, 1f);
		arcPixel8(pTrace, xc, yc, angle, da, x, r + 1, 0.19999999f);
		arcPixel8(pTrace, xc, yc, angle, da, x, r - 1, 0.19999999f);
			
		// The loop stops a few pixels short of the diagonal; the branches below finish the octant
		// by how far x is from r.
		while(x < r - 3){
			if(P<0){
				P += PMinSE;
				PCorr += 2;
			}else{
				t += 1 - 2 * r;
				P += PCorr;
				PCorr += 4;
				r--;
			}
			PMinSE+=2;
			t += 2 * x + 1;
			x++;
			arcPixel8(pTrace, xc, yc, angle, da, x, r, 1f - c * Math.abs(t));
			arcPixel8(pTrace, xc, yc, angle, da, x, r + 1, 1f - c * (t + 2 * r + 1));
			arcPixel8(pTrace, xc, yc, angle, da, x, r - 1, 1f + c * (t - 2 * r + 1));
		}
		
		// A non-negative P means the final step also moves inward, so t and r get the same update
		// as in the loop.
		if(P>-1){
			t += 1 - 2 * r;
			r--;
		}
		
		x++;
		t += 2 * x - 1;
		if(x == r){
			
			arcPixel4(pTrace, xc, yc, angle, da, x, r, 1f - c * Math.abs(t));
			arcPixel8(pTrace, xc, yc, angle, da, x, r + 1, 1f - c * (t + 2 * r + 1));

		}
		else if(x == r - 1){
			arcPixel4(pTrace, xc, yc, angle, da, x, x, 1f + c * (t - 2 * r + 1));
			arcPixel4(pTrace, xc, yc, angle, da, r, r, 1f - c * (t + 2 * x + 1));
			
			arcPixel8(pTrace, xc, yc, angle, da, x, r, 1f - c * Math.abs(t));
			arcPixel8(pTrace, xc, yc, angle, da, x, r + 1, 1f - c * (t + 2 * r + 1));
		}
		else{
			arcPixel4(pTrace, xc, yc, angle, da, x, x, 1f + c * (t - 2 * r + 1));
			arcPixel4(pTrace, xc, yc, angle, da, r, r, 1f - c * (t + 2 * x + 1));
			
			arcPixel4(pTrace, xc, yc, angle, da, x + 1, x + 1, 1f + c * (t - 2 * r + 1));
			
			arcPixel8(pTrace, xc, yc, angle, da, x, r, 1f - c * Math.abs(t));
			arcPixel8(pTrace, xc, yc, angle, da, x, r + 1, 1f - c * (t + 2 * r + 1));
			
			arcPixel8(pTrace, xc, yc, angle, da, x, r - 1, (1f - c * Math.abs(t)) / 2f);
		}
		
		return true;
	}
	
	/** 绘制圆弧 */
	public static void createArcNormal(DibTrace pTrace,
			int xc, int yc, int r, int angle, int da, int sample){

		int i, count,x,y,absDa;	
		double a;
		
		if(pTrace == null) return;

		absDa = Math.abs(da);
		count = Math.abs(absDa / sample);
		if(absDa % sample != 0) count = count + 1;
		
		for(i = 0; i < count; i++){
			a = DibMath.angle180ToPai((i == 0) ? angle : ((i == count - 1) ? angle + da :
				((da > 0) ? (angle + i * sample) : (angle - i * sample))));
			x = DibMath.FTOI((float) r * (float) Math.cos(a));
			y = DibMath.FTOI((float) -r * (float) Math.sin(a));
			pTrace.add(xc + x, yc + y, 1f);
		}
	}

	/** 绘制圆弧 */
	public static void createArc(DibTrace pTrace,
			int xc, int yc, int r, int angle, int da, int sample, boolean anti){
		if(pTrace == null) return;
		
		if(anti){
			createArcAnti(pTrace, xc, yc, r, angle, da);
		}else{
			createArcNormal(pTrace, xc, yc, r, angle, da, sample);
		}
	}

	/** 绘制椭圆 */
	public static void createEllipse(DibTrace pTrace,
			int xc, int yc, int rx, int ry){
		float d, sq;
		int a, b, i;
		int x;
		int firstX = -1;
		int firstY = -1;

		if(pTrace == null) return;
					
		// Radii below 1 become 1, so the b·b divisor is never zero.
		a = Math.max(rx, 1);
		b = Math.max(ry, 1);

		/* 左半边，自上而下 */
		i = yc + b;
		while(i >= yc - b)
		{
			d = i - yc;
			sq = (1f - d * d / (b * b)) * a * a;
			if (sq < 0) {i--; continue;}
			x = xc - DibMath.FTOI((float) Math.sqrt(sq));
			if(firstX == -1){
				firstY = i;
				firstX = x;
			}
			pTrace.add(x, i, 1f);
				
			i--;
		}
			
		/* 右半边，自下而上 */
		i = yc - b;
		while (i <= yc + b)
		{
			d = i - yc;
			sq = (1f - d * d / (b * b)) * a * a;
			if (sq < 0) {i++; continue;}
			x = DibMath.FTOI((float) Math.sqrt(sq)) + xc;

			pTrace.add(x, i, 1f);

			i++;
		}

		/* 回到起始点，使轨迹封闭 */
		if(firstX != -1 && firstY != -1){
			pTrace.add(firstX, firstY, 1f);
		}
	}
	
	/** 绘制圆角矩形 */
	public static void createRoundRect(DibTrace pTrace,
			int xc, int yc, int rx, int ry, int cr){
		float d, sq;
		int a, b;
		int i, x, RADIUS;
		int firstX = -1;
		int firstY = -1;
		int BUTTOM, TOP;

		if(pTrace == null) return;
		
		a = Math.max(4,rx);
		b = Math.max(4,ry);
		RADIUS = Math.max(cr, 2);
		
		// 半径太大
		if(RADIUS >= Math.min(a, b)){
			RADIUS = Math.min(a, b) - 2;
		}

		TOP = yc + b;
		BUTTOM = yc - b;
			
		/* 左边，自上而下 */
		i = TOP;
		while (i >= BUTTOM)
		{
			if (i >= TOP - RADIUS)
			{
				d = RADIUS - (TOP - i);
				sq = RADIUS * RADIUS - d * d;
				// x = -1 marks a row with no edge pixel; such rows are skipped below.
				if (!(sq >= 0)) x = -1;
				else x = xc - a + (int)((float) RADIUS - (float) Math.sqrt(sq));
			}
			else if (i > BUTTOM + RADIUS)
			{
				x = xc - a;
			}
			else
			{
				d = RADIUS - (i - BUTTOM);
				sq = RADIUS * RADIUS - d * d;
				if (!(sq >= 0)) x = -1;
				else x = xc - a + (int)((float) RADIUS - (float) Math.sqrt(sq));
			}

			if (x != -1)
			{
				if(firstX == -1){
					firstY = i;
					firstX = x;
				}
				pTrace.add(x, i, 1f);
			}

			i--;
		}
			
		/* 右边，自下而上 */
		i = BUTTOM;
		while (i <= TOP)
		{
			if (i <= BUTTOM + RADIUS)
			{
				d = RADIUS - (i - BUTTOM);
				sq = RADIUS * RADIUS - d * d;
				if (!(sq >= 0)) x = -1;
				else x = xc + a - (int)((float) RADIUS - (float) Math.sqrt(sq));
			}
			else if (i < TOP - RADIUS)
			{
				x = xc + a;
			}
			else
			{
				d = RADIUS - (TOP - i);
				sq = RADIUS * RADIUS - d * d;
				if (!(sq >= 0)) x = -1;
				else x = xc + a - (int)((float) RADIUS - (float) Math.sqrt(sq));
			}

			if (x != -1)
			{
				if(firstX == -1){
					firstY = i;
					firstX = x;
				}
				pTrace.add(x, i, 1f);
			}

			i++;
		}
		/* 回到起始点，使轨迹封闭 */
		if(firstX != -1 && firstY != -1) pTrace.add(firstX, firstY, 1f);
	}
	
	/** 绘制贝塞尔曲线，曲线是否封闭由最后一个参数决定 */
	public static void createBezier(DibTrace pTrace,
			DibPoint[] pPt, int num, boolean bClose){
		DibPoint pt;
		
		if(pTrace == null) return;
			
		DibSmart.Point poly = DibBezier.genPolyPoint(pPt, num, bClose);
		if(poly == null) return;
		
		int k = 0;
		for(k = 0; k < poly.getNum(); k++){
			pt = poly.getPoint(k);
			pTrace.add(pt.x, pt.y, 1f);
		}
		poly.dispose();
	}
}
