/*
 * Stand-in for the vendor's native image library (mellerel.doc.reader.NativeImage), which is not
 * here. Plain Java on android.graphics: decodes JPEGs, reports their size and components, and
 * scales an image file into another. Handles name engines held in this class.
 */
package mellerel.doc.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NativeImage {
	private static final Map<Long, Bitmap> images = new HashMap<Long, Bitmap>();
	private static long nextHandle = 1;

	public synchronized long createEngine() {
		images.put(nextHandle, null);
		return nextHandle++;
	}

	public synchronized void freeImage(long engine) {
		Bitmap image = images.get(engine);
		if (image != null) {
			image.recycle();
		}
		images.put(engine, null);
	}

	public synchronized void closeEngine(long engine) {
		freeImage(engine);
		images.remove(engine);
	}

	public synchronized int initImage(long engine, int mode, int quality) {
		if (!images.containsKey(engine)) {
			return 0;
		}
		freeImage(engine);
		return 1;
	}

	public synchronized int loadmemjpg(long engine, byte[] data, int length) {
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, length);
		if (image == null || !images.containsKey(engine)) {
			return 0;
		}
		images.put(engine, image);
		return 1;
	}

	/** Decodes the file into the engine; the path is NUL-terminated UTF-8. */
	public synchronized int getProperty(long engine, byte[] path) {
		Bitmap image = BitmapFactory.decodeFile(toPath(path));
		if (image == null || !images.containsKey(engine)) {
			return 0;
		}
		images.put(engine, image);
		return 1;
	}

	/** There are no native addresses here: the engine's handle stands for its decoded pixels. */
	public synchronized long getImageDataEx(long engine) {
		return images.get(engine) != null ? engine : 0;
	}

	public synchronized int getImageWidth(long engine) {
		Bitmap image = images.get(engine);
		return image != null ? image.getWidth() : 0;
	}

	public synchronized int getImageHeight(long engine) {
		Bitmap image = images.get(engine);
		return image != null ? image.getHeight() : 0;
	}

	public synchronized int getImageComponent(long engine) {
		Bitmap image = images.get(engine);
		return image == null ? 0 : image.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 3;
	}

	/** Scales the source image file to width x height and writes it as a JPEG to the target. */
	public int scale(byte[] source, byte[] target, int width, int height) {
		Bitmap image = BitmapFactory.decodeFile(toPath(source));
		if (image == null) {
			return 0;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
		try (FileOutputStream out = new FileOutputStream(toPath(target))) {
			return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	private static String toPath(byte[] path) {
		int length = 0;
		while (length < path.length && path[length] != 0) {
			length++;
		}
		return new String(path, 0, length, StandardCharsets.UTF_8);
	}
}
