/*
 * Image sticker, model 2, that draws either a resource drawable (type 0) or a bitmap into
 * realBounds under the sticker's matrix. The bitmap is passed in or decoded from a path.
 * filterBitmap replaces the original when set, and the stored alpha is applied to every bitmap
 * draw. createBitmap produces a filtered image in the sticker's shape by masking
 * filterOriginalBitmap with the original's alpha. The size getters prefer rectList entries 2 and
 * 3, then the bitmap's size, then the drawable's intrinsic size, and the minimums are half.
 */
package com.selvenor.petalarm.widget.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 图片贴图
 * 
 */
public class ImageSticker extends Sticker {


	/**
	 * 0是drawable 1是 图片
	 */
	private int type;
	private Drawable drawable;
	private Activity context;

	private Bitmap orginalBitmap;
	/**
	 * When non-null, drawn instead of orginalBitmap for bitmap-type stickers.
	 */
	private Bitmap filterBitmap;
	/**
	 * A filtered version of the whole picture; createBitmap cuts the sticker's shape out of it.
	 */
	private Bitmap filterOriginalBitmap;

	/**
	 * 贴图的真实坐标
	 */
	private Rect realBounds;
	private String stickerPath;
	private int screenWidth;
	private List<Integer> rectList;
	private Float scalSize = 0.0f;
	private boolean isFilter =  false;
	/**
	 * 0 to 255, where 255 is opaque; setAlpha stores it and draw applies it to the bitmap paint.
	 */
	private int alpha = 255;

	public void setFilter(boolean filter) {
		isFilter = filter;
	}

	public boolean isFilter() {
		return isFilter;
	}

	public Bitmap getFilterBitmap() {
		return filterBitmap;
	}

	public void setFilterBitmap(Bitmap filterBitmap) {
		this.filterBitmap = filterBitmap;
	}

	public Bitmap getFilterOriginalBitmap() {
		return filterOriginalBitmap;
	}

	public void setFilterOriginalBitmap(Bitmap filterOriginalBitmap) {
		this.filterOriginalBitmap = filterOriginalBitmap;
	}

	/**
	 * filterOriginalBitmap stretched to the original bitmap's size and kept only where the
	 * original is opaque, so the filtered picture takes the sticker's cut-out shape. Without an
	 * original bitmap the filtered bitmap is returned as it is.
	 */
	public Bitmap createBitmap() {
		// If either bitmap is null, filterOriginalBitmap is returned unchanged, and that result
		// may itself be null.
		if (filterOriginalBitmap == null || orginalBitmap == null) {
			return filterOriginalBitmap;
		}
		// The output matches the original's size so the mask lines up pixel for pixel; ARGB_8888
		// keeps an alpha channel for the cut-out.
		Bitmap bitmap = Bitmap.createBitmap(orginalBitmap.getWidth(), orginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Stretches the whole filtered picture over the output. For example, a 1000x800 filter
		// scales by 0.2 onto a 200x160 original.
		canvas.drawBitmap(filterOriginalBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		// DST_IN multiplies each pixel already drawn by the alpha of the next source. An original
		// pixel with alpha 128 therefore leaves the filtered pixel at about half opacity.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Drawn at 0,0 without scaling because the output already has the original's size.
		canvas.drawBitmap(orginalBitmap, 0, 0, paint);
		// Detaches the bitmap from the canvas before it is returned.
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * Uses the bitmap as given; for type 0 it is ignored. rectList needs at least four entries
	 * because realBounds reads indices 2 and 3.
	 */
	public ImageSticker(Activity context, int type, Bitmap orginalBitmap, int drawableId, int screenWidth, List<Integer> rectList) {
		super();

		// sticker model 2: image
		setStickerModel(2);
		this.context = context;
		this.screenWidth = screenWidth;

		this.type = type;

		if (type == 0) {
			drawable = context.getResources().getDrawable(drawableId);
		} else {
			this.orginalBitmap = orginalBitmap;
		}

		this.rectList = rectList;
		realBounds = new Rect(0 , 0 , rectList.get(2), rectList.get(3));
	}

	public ImageSticker(Activity context, int type, String stickerPath , int drawableId, int screenWidth) {
		super();

		setStickerModel(2);
		this.context = context;
		this.screenWidth = screenWidth;

		this.type = type;

		if (type == 0) {
			drawable = context.getResources().getDrawable(drawableId);
		} else {
			this.stickerPath = stickerPath;
			orginalBitmap = BitmapFactory.decodeFile(stickerPath);
		}

		// Must follow the source setup because getWidth and getHeight read the bitmap or drawable
		// when rectList is null.
		realBounds = new Rect(0 , 0 , getWidth(), getHeight());
	}

	public ImageSticker(Activity context, int type, String stickerPath , int drawableId, int screenWidth, List<Integer> rectList) {
		super();

		setStickerModel(2);
		this.context = context;
		this.screenWidth = screenWidth;

		this.type = type;

		if (type == 0) {
			drawable = context.getResources().getDrawable(drawableId);
		} else {
			this.stickerPath = stickerPath;
			orginalBitmap = BitmapFactory.decodeFile(stickerPath);
		}

		this.rectList = rectList;
		realBounds = new Rect(0 , 0 , rectList.get(2), rectList.get(3));
	}

	/**
	 * Returns drawable
	 * 
	 * @return drawable
	 */
	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public ImageSticker setDrawable(Drawable drawable) {
		this.drawable = drawable;

		return this;
	}


	@Override
	public void draw(Canvas canvas) {
		contains(0.0f, 0.0f);

		canvas.save();
		// Applies the sticker's matrix only between save and restore, so it does not leak into
		// later draws.
		canvas.concat(getMatrix());

		if (type == 0) {
			drawable.setBounds(realBounds);
			drawable.draw(canvas);
		} else {
			// A new Paint on each draw carries the current alpha, so a setAlpha call shows on the
			// next draw.
			Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bitmapPaint.setAlpha(alpha);
			if (filterBitmap ==  null){
				canvas.drawBitmap(orginalBitmap , null , realBounds , bitmapPaint);
			}else {
				canvas.drawBitmap(filterBitmap, null, realBounds, bitmapPaint);
			}
		}


		canvas.restore();
	}

	public Rect getRealBounds() {
		return realBounds;
	}

	public Bitmap getOrginalBitmap() {
		return orginalBitmap;
	}

	public void setOrginalBitmap(Bitmap orginalBitmap) {
		this.orginalBitmap = orginalBitmap;
	}

	@Override
	public ImageSticker setAlpha(int alpha) {
		// Stored for the bitmap paint and also pushed to the drawable, so both source types honour
		// it.
		this.alpha = alpha;
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
		return this;
	}

	@Override
	public int getWidth() {
		// With four or more entries, rectList wins even over a loaded bitmap.
		if (rectList != null && rectList.size() >3 ){
			return rectList.get(2);
		}

		if (orginalBitmap != null) {
			return orginalBitmap.getWidth();
		} else {
			return drawable.getIntrinsicWidth();
		}
	}

	@Override
	public int getHeight() {
		if (rectList != null && rectList.size() >3 ){
			return rectList.get(3);
		}

		if (orginalBitmap != null) {
			return orginalBitmap.getHeight();
		} else {
			return drawable.getIntrinsicHeight();
		}
	}

	@Override
	public int getMinWidth() {
		if (rectList != null && rectList.size() >3 ){
			// Integer division, so a width of 301 gives 150.
			return rectList.get(2) / 2 ;
		}
		if (orginalBitmap != null) {
			return orginalBitmap.getWidth() / 2;
		} else {
			return drawable.getIntrinsicWidth() / 2;
		}
	}

	@Override
	public int getMinHeight() {
		if (rectList != null && rectList.size() >3 ){
			return rectList.get(3) / 2 ;
		}

		if (orginalBitmap != null) {
			return orginalBitmap.getHeight() / 2;
		} else {
			return drawable.getIntrinsicHeight() / 2;
		}
	}

	/**
	 * Drops the drawable reference after the base release; the bitmap fields keep theirs.
	 */
	@Override
	public void release() {
		super.release();
		if (drawable != null) {
			drawable = null;
		}
	}
}
