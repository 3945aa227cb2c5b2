/*
 * Full-screen viewer that loads the picture named by the intent's "imgUrl" extra into one image
 * view through ImgFileUtil, and closes on a tap.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.gtj.R;
import com.example.gtj.utils.ImgFileUtil;

/**
 * Shows the picture at the extra "imgUrl" full screen; a tap closes it.
 */
public class ImageViewActivity extends Activity implements View.OnClickListener {

	ImageView image_full = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and full-screen settings come before setContentView, because
		// requestWindowFeature must be called before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_view);

		image_full = (ImageView) findViewById(R.id.image_full);
		image_full.setOnClickListener(this);
		// The surrounding layout also closes the screen, so a tap beside a small picture works
		// too.
		findViewById(R.id.image_full_layout).setOnClickListener(this);

		ImgFileUtil.displayImage(image_full, getIntent().getStringExtra("imgUrl"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
