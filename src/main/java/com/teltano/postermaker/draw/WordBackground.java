/*
 * Builds the background bitmaps drawn behind a text item. getBackgroundBmp picks a shape from the
 * word's bg_type and sizes it from the word's text bounds, paddings and border width.
 * getBackgroundIcon draws the same shapes at a fixed 96x64 preview size with a black one-pixel
 * border. Most shape methods size the bitmap as text size plus the paddings at indices 0 and 2
 * across, the paddings at indices 1 and 3 down, and twice the border width on each axis; the
 * circle squares that size. Each call fills the shape and then strokes it in the border color when
 * the border width is positive, so every call returns a new bitmap and shares no state with other
 * calls.
 */
package com.teltano.postermaker.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.util.Utils;

/**
 * Stateless helper: every member is static and each call creates its own Bitmap, Canvas and Paint.
 */
public class WordBackground {

	//*** main function ***//
	public static Bitmap getBackgroundBmp(Word word) {

		// A word with zero or negative width or height gets no bitmap at all, so callers must
		// handle null here.
		if (word.getWidth()>0 && word.getHeight()>0) {
			// Codes 0 to 10 map to blank, rectangle, two rounded rectangles, six ribbons and a
			// circle; any other code falls through to a blank bitmap like code 0.
			switch (word.bg_type) {
				case 0:
					// A new ARGB_8888 bitmap starts fully transparent, so this yields an empty
					// layer sized by the word itself rather than by its text bounds plus paddings.
					return Bitmap.createBitmap(word.getWidth(), word.getHeight(), Bitmap.Config.ARGB_8888);
					
				case 1:
					return drawBackgroundRect(
									word.text_bounds.width(), 
									word.text_bounds.height(), 
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);
					
				case 2:
					// The leading 2 (and the 3 below) is the type argument that chooses the corner
					// radius divisor inside drawBackgroundRoundRect.
					return drawBackgroundRoundRect(2, 
									word.text_bounds.width(),
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);
					
				case 3:
					return drawBackgroundRoundRect(3,
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);
					
				case 4:
					return drawBackgroundRibbon1(
									word.text_bounds.width(),
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 5:
					return drawBackgroundRibbon2(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 6:
					return drawBackgroundRibbon3(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 7:
					return drawBackgroundRibbon4(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 8:
					return drawBackgroundRibbon5(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 9:
					return drawBackgroundRibbon6(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				case 10:
					return drawBackgroundCircle(
									word.text_bounds.width(), 
									word.text_bounds.height(),
									word.bg_color,
									word.border_color,
									word.border_width,
									word.paddings);					
					
				default:
					return Bitmap.createBitmap(word.getWidth(), word.getHeight(), Bitmap.Config.ARGB_8888);
			}
		}
		else {
			return null;
		}	
	}

	/**
	 * Returns null for bg_type 0 or any code not listed, because icon keeps its initial null when
	 * no case matches.
	 */
	public static Bitmap getBackgroundIcon(int bg_type, int bg_color) {

		Bitmap icon = null;
		int width = 96;
		int height = 64;
		// Paddings come from Utils for this type and the preview size, so each icon keeps the
		// proportions that helper gives that shape.
		int[] paddings = Utils.getPaddings(bg_type, width, height);
		int black = Color.BLACK;
		int border = 1;

		switch (bg_type) {

			case 1:
				icon = drawBackgroundRect(width,height,bg_color,black,border,paddings);
				break;
				
			case 2:
				icon = drawBackgroundRoundRect(2,width,height,bg_color,black,border,paddings);
				break;
				
			case 3:
				icon = drawBackgroundRoundRect(3,width,height,bg_color,black,border,paddings);
				break;
				
			case 4:
				icon = drawBackgroundRibbon1(width,height,bg_color,black,border,paddings);
				break;
			
			case 5:
				icon = drawBackgroundRibbon2(width,height,bg_color,black,border,paddings);
				break;
				
			case 6:
				icon = drawBackgroundRibbon3(width,height,bg_color,black,border,paddings);
				break;
				
			case 7:
				icon = drawBackgroundRibbon4(width,height,bg_color,black,border,paddings);
				break;
				
			case 8:
				icon = drawBackgroundRibbon5(width,height,bg_color,black,border,paddings);
				break;
				
			case 9:
				icon = drawBackgroundRibbon6(width,height,bg_color,black,border,paddings);
				break;

			case 10:
				icon = drawBackgroundCircle(width,height,bg_color,black,border,paddings);
				break;
			
		}
		
		return icon;
	}


	//*** private functions ***//

	private static Bitmap drawBackgroundRect(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		// Example: w=100, h=40, paddings {10,5,10,5}, border 2 gives width 100+20+4=124 and height
		// 40+10+4=54.
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		// The shape is inset by border_width on every side; the later stroke is centred on this
		// edge, so with width 2 it covers 1 to 3 pixels in and the outer half stays inside the
		// bitmap.
		c.drawRect(border_width, border_width, width - border_width, height - border_width, paint);

		// The stroke pass is skipped at zero because Android treats stroke width 0 as a one-pixel
		// hairline, which would still draw a visible outline.
		if (border_width>0) {
			paint.setStrokeWidth(border_width);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			c.drawRect(border_width, border_width, width - border_width, height - border_width, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRoundRect(int type, int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//type: 2= corner radius is a fifth of the height, 3= half of the height (round sides)
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int full_width = w + padX + border_width*2;
		int full_height = h + padY + border_width*2;
		// The radius uses the padded text height without the border. Example: h=40, padY=10 gives
		// 50, so type 2 yields 10 and any other type yields 25, which makes the short sides fully
		// round.
		int corner = (h + padY) / (type == 2 ? 5 : 2);

		Bitmap bmp = Bitmap.createBitmap(full_width, full_height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);

		//draw bg
		paint.setColor(color);
		// Fill and stroke use the same inset RectF and radius, so the outline sits exactly on the
		// filled shape's edge.
		c.drawRoundRect(new RectF(border_width, border_width, full_width - border_width, full_height - border_width), corner, corner, paint);

		//draw border
		if (border_width > 0) {
			paint.setStrokeWidth(border_width);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			c.drawRoundRect(new RectF(border_width, border_width, full_width - border_width, full_height - border_width), corner, corner, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon1(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		// size is half the full height and sets the depth of the V notches cut into both ends.
		// Example: height 54 gives notch tips at x=27 and x=width-27, both at y=27.
		int size = height / 2;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		// A round join keeps the sharp notch corners from spiking out when the outline is stroked.
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		// The outline goes top-left, in to the left notch tip, down to bottom-left, across to
		// bottom-right, in to the right notch tip, then up to top-right, forming a band with
		// notched ends.
		Path path = new Path();
		path.moveTo(border_width, border_width);
		path.lineTo(size, size);
		path.lineTo(border_width, height - border_width);
		path.lineTo(width - border_width, height - border_width);
		path.lineTo(width - size, size);
		path.lineTo(width - border_width, border_width);
		path.close();
		c.drawPath(path, paint);

		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawPath(path, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon2(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		// size is both the horizontal and vertical run of each end, so both pointed ends have
		// slopes of about 45 degrees.
		int size = height / 2;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(color);

		Path path = new Path();
		// The path starts at the left point on the vertical middle, then runs along the top, out
		// to the right point and back along the bottom, making a six-sided band with pointed ends.
		path.moveTo(border_width, size);
		path.lineTo(size, border_width);
		path.lineTo(width - size, border_width);
		path.lineTo(width - border_width, size);
		path.lineTo(width - size, height - border_width);
		path.lineTo(size, height - border_width);
		path.close();
		c.drawPath(path, paint);

		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawPath(path, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon3(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;

		// The front panel reaches paddings[1] past the text on each side, so its width is w +
		// 2*paddings[1]. Its top sits at the border and its height uses paddings[1] above and
		// below the text.
		Point p1 = new Point(paddings[0] - paddings[1] + border_width, border_width);
		Point p2 = new Point(paddings[0] + paddings[1] + w + border_width, h + paddings[1] + paddings[1] + border_width);
		// Example: w=100, h=40, paddings {20,8,20,16}, border 0 gives height 64, p1=(12,0),
		// p2=(128,56), size 28. The panel therefore ends 8 pixels above the bottom, and the tails
		// start 8 pixels below the top.
		int size = p2.y / 2;
		// Half the border width nudges the tail and fold vertices so the stroked outlines of
		// neighbouring pieces meet.
		int border = border_width / 2;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);

		Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);

		// Left tail: it runs from height - p2.y down to the bitmap bottom, with its inner edge on
		// the panel's left side and a notch whose tip is about size in from the outer edge.
		Path path1 = new Path();
		path1.moveTo(border_width, height - p2.y);
		path1.lineTo(p1.x, height - p2.y);
		path1.lineTo(p1.x, p2.y);
		path1.lineTo(p1.x + size - border, height - border_width);
		path1.lineTo(border_width, height - border_width);
		path1.lineTo(size+border, height - size - border);
		path1.close();

		Path path2 = new Path();
		path2.moveTo(width - border_width, height - p2.y);
		path2.lineTo(p2.x, height - p2.y);
		path2.lineTo(p2.x, p2.y);
		path2.lineTo(p2.x - size + border, height - border_width);
		path2.lineTo(width - border_width, height - border_width);
		path2.lineTo(width - size - border, height - size - border);
		path2.close();

		// Left fold triangle: it joins the panel's bottom-left corner to the tail's bottom edge,
		// size to the right.
		Path path3 = new Path();
		path3.moveTo(p1.x, p2.y);
		path3.lineTo(p1.x + size - border, p2.y);
		path3.lineTo(p1.x + size - border, height - border_width);
		path3.close();

		Path path4 = new Path();
		path4.moveTo(p2.x, p2.y);
		path4.lineTo(p2.x - size + border, p2.y);
		path4.lineTo(p2.x - size + border, height - border_width);
		path4.close();

		// Fill order matters. The panel goes first, then both tails in a darker shade, then the
		// folds in a second darker shade, so the folds paint over any overlap with the tails.
		int rectColor = Utils.getColorLighter(color, .1f);
		paint.setColor(rectColor);
		c.drawRect(rect, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .85f));
		c.drawPath(path1, paint);
		c.drawPath(path2, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .65f));
		c.drawPath(path3, paint);
		c.drawPath(path4, paint);

		// All outlines are stroked after every fill, so no fill can cover an outline.
		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawRect(rect, paint);
			c.drawPath(path1, paint);
			c.drawPath(path2, paint);
			c.drawPath(path3, paint);
			c.drawPath(path4, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon4(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		// Vertical mirror of ribbon 3: the front panel runs from p1.y down to the bottom border
		// and grows sideways by paddings[3]. The tails rise above it to the top border.
		Point p1 = new Point(paddings[0] - paddings[3] + border_width, paddings[1] - paddings[3] + border_width);
		Point p2 = new Point(paddings[0] + paddings[3] + w + border_width, height - border_width);
		// Half of the panel height sets the notch depth and the width of each fold triangle.
		int size = (p2.y - p1.y) / 2;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);

		Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);

		// Left tail: it spans from the top border down to height - p1.y, with its inner edge on
		// the panel's left side and a notch tip at (size + border, size + border).
		Path path1 = new Path();
		path1.moveTo(border_width, border_width);
		path1.lineTo(p1.x + size, border_width);
		path1.lineTo(p1.x, p1.y);
		path1.lineTo(p1.x, height - p1.y);
		path1.lineTo(border_width, height - p1.y);
		path1.lineTo(size + border_width, size + border_width);
		path1.close();

		Path path2 = new Path();
		path2.moveTo(width - border_width, border_width);
		path2.lineTo(p2.x - size, border_width);
		path2.lineTo(p2.x, p1.y);
		path2.lineTo(p2.x, height - p1.y);
		path2.lineTo(width - border_width, height - p1.y);
		path2.lineTo(width - size - border_width, size + border_width);
		path2.close();

		// Fold triangle between the panel's top-left corner and the tail's top edge, size to the
		// right.
		Path path3 = new Path();
		path3.moveTo(p1.x, p1.y);
		path3.lineTo(p1.x + size, p1.y);
		path3.lineTo(p1.x + size, border_width);
		path3.close();

		Path path4 = new Path();
		path4.moveTo(p2.x, p1.y);
		path4.lineTo(p2.x - size, p1.y);
		path4.lineTo(p2.x - size, border_width);
		path4.close();

		int rectColor = Utils.getColorLighter(color, .1f);
		paint.setColor(rectColor);
		c.drawRect(rect, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .85f));
		c.drawPath(path1, paint);
		c.drawPath(path2, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .65f));
		c.drawPath(path3, paint);
		c.drawPath(path4, paint);

		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawRect(rect, paint);
			c.drawPath(path1, paint);
			c.drawPath(path2, paint);
			c.drawPath(path3, paint);
			c.drawPath(path4, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon5(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		// o is a third of paddings[1], and the panel extends o beyond the text area in all four
		// directions. Example: paddings[1]=12 gives o=4.
		int o = paddings[1]/3;

		Point p1 = new Point(paddings[0] - o + border_width, paddings[1] - o + border_width);
		Point p2 = new Point(paddings[0] + w + o + border_width, height - paddings[3] + o - border_width);
		int size = (p2.y - p1.y) / 2;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);

		Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);

		// The left tail hangs from the top edge, and its lower edge is derived from twice p1.y.
		Path path1 = new Path();
		path1.moveTo(border_width, border_width);
		path1.lineTo(p1.x + size, border_width);
		path1.lineTo(p1.x, p1.y);
		path1.lineTo(p1.x, height - p1.y*2 + border_width);
		path1.lineTo(border_width, height - p1.y*2 + border_width);
		path1.lineTo(size + border_width, size + border_width);
		path1.close();

		// The right tail sits at the bottom edge, its top edge set by twice p1.y, so the two tails
		// are offset diagonally across the panel.
		Path path2 = new Path();
		path2.moveTo(width - border_width, p1.y*2 - border_width);
		path2.lineTo(p2.x, p1.y*2 - border_width);
		path2.lineTo(p2.x, p2.y);
		path2.lineTo(p2.x - size, height - border_width);
		path2.lineTo(width - border_width, height - border_width);
		path2.lineTo(width - size - border_width, height - size - border_width);
		path2.close();

		// The left fold sits above the panel's top-left corner and the right fold below its
		// bottom-right corner, each size wide.
		Path path3 = new Path();
		path3.moveTo(p1.x, p1.y);
		path3.lineTo(p1.x + size, p1.y);
		path3.lineTo(p1.x + size, border_width);
		path3.close();

		Path path4 = new Path();
		path4.moveTo(p2.x, p2.y);
		path4.lineTo(p2.x - size, p2.y);
		path4.lineTo(p2.x - size, height - border_width);
		path4.close();

		int rectColor = Utils.getColorLighter(color, .1f);
		paint.setColor(rectColor);
		c.drawRect(rect, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .85f));
		c.drawPath(path1, paint);
		c.drawPath(path2, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .65f));
		c.drawPath(path3, paint);
		c.drawPath(path4, paint);

		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawRect(rect, paint);
			c.drawPath(path1, paint);
			c.drawPath(path2, paint);
			c.drawPath(path3, paint);
			c.drawPath(path4, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundRibbon6(int w, int h, int color, int border_color, int border_width, int[] paddings) {

		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		int o = paddings[1]/3;

		// Panel geometry is the same as ribbon 5; only the tails are swapped, with the left one at
		// the bottom and the right one at the top.
		Point p1 = new Point(paddings[0] - o + border_width, paddings[1] - o + border_width);
		Point p2 = new Point(paddings[0] + w + o + border_width, height - paddings[3] + o - border_width);
		int size = (p2.y - p1.y) / 2;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);

		Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);

		Path path1 = new Path();
		path1.moveTo(border_width, p1.y*2 - border_width);
		path1.lineTo(p1.x, p1.y*2 - border_width);
		path1.lineTo(p1.x, p2.y);
		path1.lineTo(p1.x + size, height - border_width);
		path1.lineTo(border_width, height - border_width);
		path1.lineTo(size + border_width, height - size - border_width);
		path1.close();

		Path path2 = new Path();
		path2.moveTo(width - border_width, border_width);
		path2.lineTo(p2.x - size, border_width);
		path2.lineTo(p2.x, p1.y);
		path2.lineTo(p2.x, height - p1.y*2 + border_width);
		path2.lineTo(width - border_width, height - p1.y*2 + border_width);
		path2.lineTo(width - size - border_width, size + border_width);
		path2.close();

		// The left fold hangs below the panel's bottom-left corner, and the matching right fold
		// sits above the top-right corner.
		Path path3 = new Path();
		path3.moveTo(p1.x, p2.y);
		path3.lineTo(p1.x + size, height - border_width);
		path3.lineTo(p1.x + size, p2.y);
		path3.close();

		Path path4 = new Path();
		path4.moveTo(p2.x, p1.y);
		path4.lineTo(p2.x - size, border_width);
		path4.lineTo(p2.x - size, p1.y);
		path4.close();

		int rectColor = Utils.getColorLighter(color, .1f);
		paint.setColor(rectColor);
		c.drawRect(rect, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .85f));
		c.drawPath(path1, paint);
		c.drawPath(path2, paint);
		paint.setColor(Utils.getColorDarker(rectColor, .65f));
		c.drawPath(path3, paint);
		c.drawPath(path4, paint);

		if (border_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			paint.setStrokeWidth(border_width);
			c.drawRect(rect, paint);
			c.drawPath(path1, paint);
			c.drawPath(path2, paint);
			c.drawPath(path3, paint);
			c.drawPath(path4, paint);
		}

		return bmp;
	}

	private static Bitmap drawBackgroundCircle(int w, int h, int color, int border_color, int border_width, int[] paddings) {
		//[w,h] are text_bounds w & h
		//[color] is paint color
		int padX = paddings[0] + paddings[2];
		int padY = paddings[1] + paddings[3];
		int width = w + padX + border_width*2;
		int height = h + padY + border_width*2;
		// The bitmap is made square using the larger side, and height is not read again after
		// this. Example: 124 by 54 becomes 124 by 124.
		if (width<=height) width = height;
		int x = width/2;
		int y = width/2;
		// Centre and radius come from the square side. Example: side 124 and border 2 give centre
		// (62,62) and a drawn radius of 60, so a 2-pixel stroke spans radii 59 to 61 and stays
		// inside the bitmap.
		int r = width/2;
		
		Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		c.drawCircle(x, y, r-border_width, paint);

		if (border_width>0) {
			paint.setStrokeWidth(border_width);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border_color);
			c.drawCircle(x, y, r-border_width, paint);
		}

		return bmp;
	}
	
}
