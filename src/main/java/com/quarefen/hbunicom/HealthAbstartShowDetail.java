/*
 * Shows one entry chosen in the list, reading it from the shared AbstartSeriable instance at the
 * "poi" index the list passed. Its picture has its own cache file, named from the MD5 of the image
 * URL with "big" appended, so it never reuses the list thumbnail's file. An existing file is shown
 * from the downloader's cache; otherwise the downloader fetches it and a default picture replaces
 * a failed download.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.AbstartSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;
import com.quarefen.util.RoundedImageView;

import java.io.File;

/**
 * 显示健康百科详情页面。<br>
 * 
 * */

public class HealthAbstartShowDetail extends BaseActivity {

	/**
	 * Stays 0 when the intent carries no extras.
	 */
	int position;// 获取intent传回来的选中的条目数
	private TextView instruction;
	private TextView tvname;
	private RoundedImageView ivIco;
	ImageButton back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstartshowdetail);
		// 获取到intent所带的参数。
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			position = bundle.getInt("poi");
		}
		ivIco = (RoundedImageView) findViewById(R.id.ivIco);
		tvname = (TextView) findViewById(R.id.tvname);
		instruction = (TextView) findViewById(R.id.instruction);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The exit animation is set right after finish so it applies to closing this
				// screen.
				exitActivityAnimation();
			}
		});
		AbstartSeriable mAbstartSeriable = AbstartSeriable.getInstance();
		// The list still holds its documents in the singleton, so the row position addresses the
		// same entry here.
		AbstartSeriable.DOCUMENT mDocument = mAbstartSeriable.getDOCUMENT(position);
		String netpath = mDocument.getImgpath();
		String filename = MD5Util.getStringMd5(netpath+"big");
		String filesavedPath = Constant.getimagebasepath() + filename;

		File imgfile = new File(filesavedPath);
		// If the file exists but the cache gives no bitmap, the image keeps its layout default and
		// no download starts.
		if (imgfile.exists()) {
			Bitmap bitmap = ImageDownLoader.getShareImageDownLoader()
					.showCacheBitmap(filesavedPath);
			if (bitmap != null) {
				ivIco.setImageBitmap(bitmap);
			}
		} else {
			ImageDownLoader
					.getShareImageDownLoader()
					.downloadImage(filesavedPath, netpath,
							new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap,
										String url) {
									// 更新UI
									if (bitmap != null) {
										ivIco.setImageBitmap(bitmap);
									} else {

										ivIco.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.defaultpicture));
									}
								}
							});
		}

		// Text is set right away; only the picture may arrive later.
		tvname.setText(mDocument.getTitle());
		instruction.setText(mDocument.getContent());
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {
	}

}
