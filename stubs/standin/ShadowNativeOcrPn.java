/*
 * Stand-in for the vendor OCR engine's native library (pnocrengine) behind
 * mellerel.doc.reader.NativeOcrPn, as a Robolectric shadow (robolectric.properties lists it and
 * instruments mellerel.doc.reader, which turns System.loadLibrary and the other native methods
 * into no-ops). The engine checks its licence when it starts; there is no licence here and none is
 * made, so starting the engine always refuses it with the engine's licence-failure status, 200,
 * and hands back no engine.
 */
package standin;

import mellerel.doc.reader.NativeOcrPn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeOcrPn.class)
public class ShadowNativeOcrPn {
	/** startOCR's status when the licence is refused. */
	private static final int LICENSE_REFUSED = 200;

	@Implementation
	protected int startOCR(long[] engine, byte[] libPath, byte[] cfgPath, int mode, int flags, byte[] license) {
		engine[0] = 0;
		return LICENSE_REFUSED;
	}
}
