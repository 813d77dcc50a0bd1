package com.lorleria.chaoyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The scanner decodes a camera frame: a frame without a code is passed over, a QR code holding a
 * link opens that link in the web view and closes the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A camera preview frame (NV21) of the camera's preview size, white, with the code in the middle. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, 0, size.width * size.height, (byte) 255);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			int left = (size.width - 240) / 2, top = (size.height - 240) / 2;
			for (int y = 0; y < 240; y++)
				for (int x = 0; x < 240; x++)
					if (matrix.get(x, y)) data[(top + y) * size.width + left + x] = 0;
		}
		return data;
	}

	@Test
	public void decodesFrameAndOpensLink() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = Camera.open();

		activity.onPreviewFrame(frame(camera, null), camera);
		assertNull(shadowOf(activity).getNextStartedActivity());

		String url = "http://127.0.0.1:8011/showActivitie.aspx?id=42";
		activity.onPreviewFrame(frame(camera, url), camera);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra(WebViewActivity.LOAD_URL_NAME));
		assertTrue(activity.isFinishing());
	}
}
