/*
 * Stand-in for the camera device (android.hardware.Camera), as a Robolectric shadow listed in
 * robolectric.properties. Robolectric's own camera hands the JPEG callback an empty array; this
 * one takes a plain grey frame at the picture size set in the camera's parameters and hands it
 * to the JPEG callback encoded as a JPEG.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		super.takePicture(shutter, raw, null);
		if (jpeg != null) {
			Camera.Size size = getParameters().getPictureSize();
			Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GRAY);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			frame.recycle();
			// Arrives before takePicture returns; Android delivers it later, on the camera's
			// looper.
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}
}
