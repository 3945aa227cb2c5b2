/*
 * Turns a list of picture files into a horizontal row of square thumbnails. Each one is decoded at
 * a reduced size so that large files are never loaded at full resolution, and setData rebuilds the
 * whole row on every call.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.gtj.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A row of thumbnails of the pictures chosen for a comment (the add-comment screen).
 */
public class CommentImgsLayout extends LinearLayout {

	public CommentImgsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Shows one thumbnail for each file, in order, in place of the earlier ones.
	 */
	public void setData(ArrayList<File> files) {
		removeAllViews();
		// Both sizes come from dimension resources, so each thumbnail is size by size pixels with
		// margin pixels to its right.
		int size = getResources().getDimensionPixelSize(R.dimen.w_65_dip);
		int margin = getResources().getDimensionPixelSize(R.dimen.w_10_dip);
		for (File file : files) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = margin;
			imageView.setLayoutParams(lp);
			imageView.setImageBitmap(decodeThumb(file, size));
			addView(imageView);
		}
	}

	/** The picture scaled down by a power of two to about the given size. */
	private static Bitmap decodeThumb(File file, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This first pass reads only the dimensions and decodes no pixels.
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int sample = 1;
		// Doubles the sample while the halved image would still be at least size on both sides.
		// For 1000×800 with size 130 the sample goes 1, 2, 4 and stops at 125 < 130, so the
		// picture decodes at 250×200. When the bounds can't be read, the loop never runs.
		while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}
}
