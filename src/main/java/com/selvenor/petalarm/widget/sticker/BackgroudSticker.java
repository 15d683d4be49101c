/*
 * Background sticker, model 3, that draws either a resource drawable (type 0) or a bitmap into
 * realBounds under the sticker's matrix. The bitmap is either passed in or decoded from a file
 * path. When filterBitmap is set, it is drawn instead of the original. The size getters prefer
 * rectList entries 2 and 3, fall back to the bitmap's size and then to the drawable's intrinsic
 * size, and the minimums are half of those.
 */
package com.selvenor.petalarm.widget.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 背景贴图
 * 
 */
public class BackgroudSticker extends Sticker {


	/**
	 * 0是drawable 1是 图片
	 */
	private int type;
	private Drawable drawable;
	private Activity context;

	private Bitmap orginalBitmap;
	/**
	 * When non-null, drawn in place of orginalBitmap for bitmap-type stickers.
	 */
	private Bitmap filterBitmap;

	/**
	 * 贴图的真实坐标
	 */
	private Rect realBounds;
	private String stickerPath;
	private int screenWidth;
	/**
	 * Entries 2 and 3 are read as width and height; with four or more entries they override the
	 * bitmap and drawable sizes.
	 */
	private List<Integer> rectList;
	private Float scalSize = 0.0f;
	private boolean isFilter =  false;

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

	/**
	 * Uses the bitmap as given. For type 0 the bitmap argument is ignored. rectList needs at least
	 * four entries because realBounds reads indices 2 and 3 directly.
	 */
	public BackgroudSticker(Activity context, int type, Bitmap orginalBitmap, int drawableId, int screenWidth, List<Integer> rectList) {
		super();

		// sticker model 3: background
		setStickerModel(3);
		this.context = context;
		this.screenWidth = screenWidth;

		this.type = type;

		if (type == 0) {
			drawable = context.getResources().getDrawable(drawableId);
		} else {
			this.orginalBitmap = orginalBitmap;
		}

		this.rectList = rectList;
		// realBounds starts at 0,0; the sticker's matrix places it on the canvas.
		realBounds = new Rect(0 , 0 , rectList.get(2), rectList.get(3));
	}

	public BackgroudSticker(Activity context, int type, String stickerPath , int drawableId, int screenWidth) {
		super();

		setStickerModel(3);
		this.context = context;
		this.screenWidth = screenWidth;

		this.type = type;

		if (type == 0) {
			drawable = context.getResources().getDrawable(drawableId);
		} else {
			this.stickerPath = stickerPath;
			orginalBitmap = BitmapFactory.decodeFile(stickerPath);
		}

		// Runs after the sources are set because getWidth and getHeight read them. With rectList
		// null, a decoded 400x300 bitmap gives (0,0,400,300).
		realBounds = new Rect(0 , 0 , getWidth(), getHeight());
	}

	public BackgroudSticker(Activity context, int type, String stickerPath , int drawableId, int screenWidth, List<Integer> rectList) {
		super();

		setStickerModel(3);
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
	public BackgroudSticker setDrawable(Drawable drawable) {
		this.drawable = drawable;

		return this;
	}


	@Override
	public void draw(Canvas canvas) {
		contains(0.0f, 0.0f);

		// save and restore confine the sticker's matrix to this draw, so later stickers are not
		// transformed by it.
		canvas.save();
		canvas.concat(getMatrix());

		if (type == 0) {
			// Bounds are set on every draw because setDrawable can replace the drawable after
			// construction.
			drawable.setBounds(realBounds);
			drawable.draw(canvas);
		} else {
			// A null source rectangle stretches the whole bitmap into realBounds.
			if (filterBitmap ==  null){
				canvas.drawBitmap(orginalBitmap , null , realBounds , new Paint(Paint.ANTI_ALIAS_FLAG));
			}else {
				canvas.drawBitmap(filterBitmap, null, realBounds, new Paint(Paint.ANTI_ALIAS_FLAG));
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

	/**
	 * Only the drawable receives alpha; bitmap draws use a new Paint with default alpha.
	 */
	@Override
	public BackgroudSticker setAlpha(int alpha) {
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
		return this;
	}

	@Override
	public int getWidth() {
		// size() > 3 means at least four entries.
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

	public List<Integer> getRectList() {
		return rectList;
	}

	/**
	 * Changes what the size getters return but not realBounds, which was fixed at construction.
	 */
	public void setRectList(List<Integer> rectList) {
		this.rectList = rectList;
	}
}
