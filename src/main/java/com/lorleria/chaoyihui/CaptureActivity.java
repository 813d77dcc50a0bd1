/*
 * Runs a camera preview and decodes QR codes one frame at a time. surfaceCreated or onResume opens
 * the camera, openCamera starts the preview and asks for a single frame, and onPreviewFrame
 * decodes that frame with the shared QRCodeReader. A failed decode asks for the next frame; a
 * successful one passes the text to handleResult. hasSurface links the surface callbacks to the
 * lifecycle. isHandled stops decoding while a result is handled and is cleared only when the user
 * chooses to keep scanning. onPause releases the camera on every pause.
 */
package com.lorleria.chaoyihui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorleria.chaoyihui.util.ActivitiesUtils;
import com.lorleria.chaoyihui.util.Utils;

import java.util.List;

/**
 * 扫一扫：相机预览，逐帧识别二维码.
 * A goods (商品) or merchant (商家) code goes to its page, a link opens in the web view, other text is shown.
 */
public class CaptureActivity extends ChaoYiHuiSubActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView svPreview;

	private Camera camera;
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume reopens the camera only while it
	 * is true, because setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface = false;
	/**
	 * 已得到结果，不再识别后续的帧
	 */
	private boolean isHandled = false;
	/**
	 * Created once in init and reused for every frame; decode resets it after each attempt.
	 */
	private QRCodeReader qrCodeReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_capture);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		svPreview = (SurfaceView) findViewById(R.id.svPreview);
	}

	@Override
	protected void init() {
		initBar("扫一扫");
		qrCodeReader = new QRCodeReader();
	}

	@Override
	protected void setListener() {
		svPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the surface still exists and surfaceCreated is not called again.
		if (hasSurface) openCamera(svPreview.getHolder());
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Returns at once when a camera is already held, so calls from both surfaceCreated and
		// onResume open it only once.
		if (camera != null) return;
		try {
			camera = Camera.open();
			// Preview frames stay in the sensor's landscape orientation; QR decoding does not mind.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it; otherwise the camera keeps
			// its default focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the frame loop. Each later frame is requested only by onPreviewFrame after a
			// failed decode.
			requestFrame();
		} catch (Exception e) {
			// Camera.open gives null or throws when there is no camera or it is in use.
			closeCamera();
			AppChaoYiHui.getSingleton().alertUtil.showAlert("无法打开相机", "请确认手机有摄像头并允许潮翼汇使用相机", "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
					finish();
				}
			}, false);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is cleared before stopping and releasing. Setting camera to null
			// makes openCamera and requestFrame treat it as closed.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/* 取下一帧 */
	private void requestFrame() {
		// A one-shot callback delivers a single frame, so the loop goes on only through
		// onPreviewFrame calling back here. Nothing is requested while the camera is closed or a
		// result is being handled.
		if (camera != null && !isHandled) camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isHandled || data == null) return;
		// The parameter camera hides the field of the same name. The preview size gives the width
		// and height of the luminance bytes at the start of data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String result = decode(data, size.width, size.height);
		if (result == null) requestFrame();
		else handleResult(result);
	}

	/**
	 * 识别一帧(YUV，只用亮度部分)
	 * @return 二维码内容，没有时为null
	 */
	private String decode(byte[] data, int width, int height) {
		// The whole frame is the crop area (offset 0,0, full width and height), with no horizontal
		// flip. Only the first width*height bytes, the luminance, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code in this frame; null makes onPreviewFrame request another frame.
			return null;
		} finally {
			// Reset runs after success and failure alike, so each frame starts with a fresh reader
			// state.
			qrCodeReader.reset();
		}
	}

	private void handleResult(String result) {
		// Set first, so frames that are already on their way are dropped by onPreviewFrame while
		// this result is handled.
		isHandled = true;
		ActivitiesUtils activitiesUtils = new ActivitiesUtils(this);
		// These two finish this screen once the item or provider has been looked up.
		if (activitiesUtils.checkGoCommodity(result, true) || activitiesUtils.checkGoProvider(result, true)) return;
		// Only http and https links open in the web view; any other text reaches the alert below.
		if (result.startsWith("http://") || result.startsWith("https://")) {
			Utils.openWebView(this, result, true);
			finish();
			return;
		}
		AppChaoYiHui.getSingleton().alertUtil.showAlert("扫描结果", result, "继续扫描", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppChaoYiHui.getSingleton().alertUtil.hideCurrentPopupWindow();
				// The flag must be cleared before requestFrame, which does nothing while isHandled
				// is true.
				isHandled = false;
				requestFrame();
			}
		}, false);
	}
}
