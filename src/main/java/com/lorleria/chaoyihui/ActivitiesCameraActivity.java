/*
 * Runs a photo-contest screen. It fetches HTML rules on a background thread, shows them in a web
 * view, then lets the user take or pick a photo and upload it with progress feedback. The text of
 * tvSubmit doubles as the screen's state: submit picks its action by matching the label ("拍照",
 * "上传" or "重新加载"), and while it reads "加载中" no branch matches, so taps do nothing. tvSelection's
 * label likewise switches between opening the gallery and resetting through initUI.
 * imageFileLastPath carries the image URI from photograph or the gallery result into showImg,
 * which resolves imageFileCurrentPath for the upload.
 */
package com.lorleria.chaoyihui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorleria.chaoyihui.entity.EUser;
import com.lorleria.chaoyihui.interfaces.ISimpleValueHandle;
import com.lorleria.chaoyihui.util.FileManager;
import com.lorleria.chaoyihui.util.HttpConnector;
import com.lorleria.chaoyihui.util.UserUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * 有奖相机
 */
public class ActivitiesCameraActivity extends ChaoYiHuiSubActivity implements
		View.OnClickListener {

	// ui
	private TextView tvSubmit;
	private TextView tvSelection;
	private PhotoView photoView;
	private ProgressBar pbLoading;
	private ScrollView svContent;
	private RelativeLayout rlBg;
	// 说明
	private TextView tvEmptyTips;
	private WebView wvContent;

	// 相册，拍照，http连接工具，用户工具
	private int CODE_CAMERA = 1;
	/**
	 * Request code for the gallery pick; together with CODE_CAMERA it tells the two results apart
	 * in onActivityResult.
	 */
	private int CODE_SELECTION = 2;
	/**
	 * Content URI of the image to show. photograph creates it before the camera starts, or it is
	 * taken from the gallery result; it is kept across recreation through the saved instance
	 * state.
	 */
	private Uri imageFileLastPath;
	private String imageFileCurrentPath;
	private HttpConnector httpConnector;
	private UserUtils userUtils;

	/**
	 * HTML returned by the server; null until the first loadContent finishes.
	 */
	private String content = null;
	/**
	 * Prepended to the HTML so the web view renders on a white background.
	 */
	private String bgCss = "<style>*{background-color: #FFFFFF;}</style>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The camera branch of onActivityResult does not read the returned intent, so the URI
			// inserted before launch must survive a recreation of this activity.
			imageFileLastPath = savedInstanceState.getParcelable("imageFileLastPath");
		}
		setContentView(R.layout.chaoyihui_activity_activities_camera);

		findViews();
		init();
		setListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageFileLastPath", imageFileLastPath);
	}

	@Override
	protected void findViews() {
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		svContent = (ScrollView) findViewById(R.id.svContent);
		tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
		wvContent = (WebView) findViewById(R.id.wvContent);
		photoView = (PhotoView) findViewById(R.id.photoView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		tvSelection = (TextView) findViewById(R.id.tvSelection);
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);
	}

	@Override
	protected void init() {
		initBar("有奖相机");

		rlBg.setBackgroundColor(getResources().getColor(R.color.active_1));

		httpConnector = new HttpConnector();
		userUtils = new UserUtils(this, httpConnector);

		loadContent();
	}

	private void initUI() {
		svContent.setVisibility(View.VISIBLE);
		svContent.smoothScrollTo(0, 0);
		tvSubmit.setBackgroundResource(R.drawable.chaoyihui_btn_2);

		// A null, blank or literal "0" response counts as no content: the empty tip and a reload
		// button are shown instead of the web view.
		if (content == null || "".equals(content.trim())
				|| "0".equals(content)) {
			pbLoading.setVisibility(View.GONE);
			tvEmptyTips.setVisibility(View.VISIBLE);
			tvSubmit.setText("重新加载");
			tvSubmit.setBackgroundResource(R.drawable.chaoyihui_btn_2);
		} else {
			tvSelection.setVisibility(View.VISIBLE);
			wvContent.setVisibility(View.VISIBLE);
			wvContent.loadDataWithBaseURL(null, bgCss + content,
					"text/html", "utf-8", null);
			wvContent.getSettings().setJavaScriptEnabled(true);
			wvContent.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);// 载入网页
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The spinner turned on by loadContent stays visible until the page finishes
					// loading.
					pbLoading.setVisibility(View.GONE);
				}
			});
			tvSubmit.setText("拍照");
			tvSelection.setText("选择文件");
			// Clears any shown photo, so this branch also resets the screen after an upload or a
			// "重新选择" tap.
			photoView.setImageBitmap(null);
		}
	}

	private void loadContent() {
		tvSelection.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);
		svContent.setVisibility(View.VISIBLE);
		tvEmptyTips.setVisibility(View.GONE);
		wvContent.setVisibility(View.GONE);

		tvSubmit.setText("加载中");
		tvSubmit.setBackgroundResource(R.drawable.chaoyihui_btn_2_press);

		new Thread() {
			public void run() {
				// The network call runs off the UI thread; content is written and the UI rebuilt
				// only inside runOnUiThread.
				final String v = httpConnector.getActivitiesCameraContent();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						content = v;
						initUI();
					}
				});
			}
		}.start();
	}

	@Override
	protected void setListener() {
		tvSubmit.setOnClickListener(this);
		tvSelection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSelection:
			selection();
			break;
		case R.id.tvSubmit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片
	 */
	private void selection() {

		// With the label "选择文件" a gallery picker opens. Otherwise the label is "重新选择", a photo is
		// on screen, and initUI discards it.
		if ("选择文件".equals(tvSelection.getText().toString())) {

			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"vnd.android.cursor.dir/image");
				startActivityForResult(intent, CODE_SELECTION);
			} catch (Exception e) {
				e.printStackTrace();
				AppChaoYiHui.getSingleton().alertUtil.showAlert("图库调用失败",
						"很抱歉，图库调用失败，请检查后重试。");
			}
		} else {
			initUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (requestCode == CODE_CAMERA) {
				showImg();
			} else if (requestCode == CODE_SELECTION) {
				// A gallery pick overwrites the URI with the picked item; a camera result reuses
				// the URI set in photograph.
				imageFileLastPath = data.getData();
				showImg();
			}
		}
	}

	private void showImg() {
		try {
			// Any failure while resolving the path or starting the display shows a toast and
			// leaves the labels unchanged.
			imageFileCurrentPath = FileManager
					.getRealPathMediaImage(imageFileLastPath);

			// The preview loads without memory or disk caching, in RGB_565, with EXIF orientation
			// applied.
			imageLoader.displayImage("file://" + imageFileCurrentPath,
					photoView,
					new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build());

			tvSubmit.setText("上传");
			tvSelection.setText("重新选择");
			svContent.setVisibility(View.GONE);

		} catch (Exception e) {
			AppChaoYiHui.getSingleton().alertUtil.showToast("图片打开失败");
		}
	}

	private void submit() {

		if ("上传".equals(tvSubmit.getText())) {
			AppChaoYiHui
					.getSingleton()
					.alertUtil
					.showAlert(
							"上传资料照片",
							"请确认您要上传的街景照片画面清晰，且准确无误，点击确定将直接上传至系统服务器进行评审，你确定要继续吗？",
							"确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									upload();
								}
							});

		} else if ("拍照".equals(tvSubmit.getText())) {
			this.photograph();
		} else if ("重新加载".equals(tvSubmit.getText())) {
			loadContent();
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void photograph() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The new MediaStore row gives the camera an output URI for the full-size photo; if the
		// insert returns null, an alert is shown and the camera is not launched.
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
		values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		imageFileLastPath = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (imageFileLastPath == null) {
			AppChaoYiHui.getSingleton().alertUtil.showAlert("相机调用失败",
					"很抱歉，相机调用失败，请检查后重试。");
			return;
		}
		Log.i("aaa", imageFileLastPath.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileLastPath);
		startActivityForResult(intent, CODE_CAMERA);
	}

	/**
	 * 上传
	 */
	private void upload() {
		// Fetches the current user first, because the upload sends that user's signal value.
		userUtils.getUserInfoHandle(new ISimpleValueHandle() {
			@Override
			public void handle(Object obj) {
				upload((EUser) obj);
			}
		}, null, true);
	}

	/**
	 * 上传
	 * 
	 * @param eUser
	 */
	private void upload(final EUser eUser) {

		// The progress callback below updates this loader's text, and skips the update when
		// tvLoadText is null.
		AppChaoYiHui.getSingleton().alertUtil.showLoading("玩命上传中");

		new Thread() {
			public void run() {

				final String state = httpConnector.sendPhotoActivitiesCamera(
						eUser.signal, imageFileCurrentPath,new ISimpleValueHandle() {
							
							@Override
							public void handle(final Object obj) {
								// Progress arrives as an Integer percentage: 42 shows
								// "玩命上传中（42%）", while 100 replaces the number with a finishing
								// message.
								final int v = (Integer)obj;
								if(AppChaoYiHui.getSingleton().alertUtil.tvLoadText!=null){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											AppChaoYiHui.getSingleton().alertUtil.tvLoadText.setText("玩命上传中（"+ (v==100?"正在 完成":(v+"%")) +"）");
										}
									});
								}
							}
						});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Only the string "1" counts as success; any other result, including null,
						// shows the failure alert.
						if ("1".equals(state)) {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("上传成功",
											"恭喜您，本次街景照片上传成功！", "确定",new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
													// Closing the success dialog returns to the rules
													// view with the photo cleared; content is kept, so
													// nothing is fetched again.
													initUI();
												}
											},false);
							AppChaoYiHui.getSingleton().alertUtil.isBackHide=false;
						} else {
							AppChaoYiHui.getSingleton().alertUtil.showAlert("上传失败",
							"很抱歉，本次街景照片上传失败，请检查后重试。");
						}
					}
				});
			}
		}.start();
	}

}
