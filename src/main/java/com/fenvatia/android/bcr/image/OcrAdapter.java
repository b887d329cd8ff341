/*
 * Runs text recognition on an in-memory JPEG through the NativeOcrPn library. A recognize call
 * starts an OCR engine with a config path and license bytes, decodes the JPEG with a
 * NativeImageEngine and passes the decoded pixel address to the OCR engine. It reads one line
 * result decoded as Big5 or GBK, then frees the image, finalizes the image engine and closes the
 * OCR engine. Handles live in instance fields and one-slot arrays that the native calls fill, so
 * these steps must run in sequence on one instance. The cancelled flag is static and shared by
 * every instance.
 */
package com.fenvatia.android.bcr.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.camera.StringCodec;

import mellerel.doc.reader.NativeOcrPn;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper class for an OCR engine
 */
public final class OcrAdapter {
    /**
     * One-element arrays act as out-parameters: native start and free calls write or read the
     * handle in slot 0, and the scalar fields mirror that slot.
     */
    protected long[] ocrHandles = null, imageHandles = null, lineHandles = null;
    /**
     * ocrHandle and imageHandle are 0 while no engine or image is loaded; loadImage refuses to run
     * while ocrHandle is 0.
     */
    protected long ocrHandle = 0, imageHandle = 0, pendingHandle = 0, resultHandle = 0;
    protected NativeOcrPn nativeOcr = null;
    protected boolean engineReady = false;
    /**
     * These are class-wide: setDebugMode, clearInitialized and cancel change them for all
     * instances, and recognize clears cancelled at its start and checks it at its end.
     */
    private static boolean initialized = false, debugMode = false, cancelled = false;
    private Bitmap firstBitmap = null, secondBitmap = null;
    
    private Context context;

    public OcrAdapter(Context context) {
        ocrHandles = new long[1];
        imageHandles = new long[1];
        lineHandles = new long[1];
        nativeOcr = new NativeOcrPn();
        this.context = context;
    }

    @Override
    public final void finalize() {
        // Only references are dropped and fields zeroed; closeBCR is not called here, so a started
        // engine is closed only through release.
        ocrHandles = null;
        imageHandles = null;
        lineHandles = null;
        nativeOcr = null;
        ocrHandle = imageHandle = pendingHandle = 0;
    }

    /**
     * Allocate a new OCR engine
     * @return true if a new OCR engine has been successfully allocated
     * false otherwise
     */
    public final boolean initEngine(int mode) {
        boolean valid = false;
        // Only when the mode is allowed and startOCR returns 1 does a test image engine get
        // initialized. That image engine is finalized on both branches, while the OCR engine stays
        // open with ocrHandle set until release is called.
        if (isModeSupported(mode) &&
            startEngine(App.getLibPath() + "/ScanBcr_mob.cfg", App.getLibPath(), mode) == 1) {
            NativeImageEngine iEngine = new NativeImageEngine();
            if (iEngine.initImage(1)) {
                iEngine.finalize();
                valid = true;
            } else {
                iEngine.finalize();
            }
        }
        return valid;
    }

    /**
     * Run line recognition on the loaded image
     * @return recognition result string, empty if recognition failed
     */
    private String readResult() {
        String result = "";
        // The native call writes encoded text into this 1024-byte buffer; result stays empty
        // unless doLineOCR returns 1.
        byte[] lineOcr = new byte[1024];
        int ret = nativeOcr.doLineOCR(ocrHandle, imageHandle, lineHandles, lineOcr, lineOcr.length);
        LogHelper.logError("mOcr.doLineOCR ret = " + ret);
        if (ret == 1) {
            int mode = Settings.getUiMode();
            // UI mode 3 selects Big5 decoding; every other mode decodes as GBK.
            if (mode == 3) {
                result = StringCodec.decodeBig5(lineOcr);
            } else {
                result = StringCodec.decodeGbk(lineOcr);
            }
        }
        LogHelper.logError("result = " + result);

        return result;
    }


    private boolean loadImage(long imageAddr, int width, int height, int component) {
        boolean valid = false;
        if (nativeOcr != null && ocrHandle != 0) {
            // A 0 handle means the load failed; on success it is stored in both the field and slot
            // 0 because freeImage passes the array.
            imageHandle = nativeOcr.loadImageMem(ocrHandle, imageAddr, width, height, component);
            if (imageHandle != 0) {
                imageHandles[0] = imageHandle;
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Initialize OCR engine
     * @param cfgPath path of the engine configuration file
     * @param lcnsPath path of the engine library directory
     * @param mode engine type
     * @return native status code, 1 on success
     */
    private int startEngine(String cfgPath, String lcnsPath, int mode) {
        int status = 0;
        // Up to 256 bytes of the license.info asset are read with a single read call; an
        // IOException is swallowed, and startOCR still runs with whatever the buffer holds.
        byte[] licenseBytes = new byte[256];
        AssetManager is = context.getAssets();
        try {
            InputStream in = is.open("license.info");
            in.read(licenseBytes);
            in.close();
        } catch (IOException e) {
        }
        // Paths go to the engine as ASCII bytes; status 1 is success, and callers map 100 and 200
        // to their own messages.
        status = nativeOcr.startOCR(ocrHandles,
            StringCodec.toAsciiBytes(lcnsPath),
            StringCodec.toAsciiBytes(cfgPath),
            mode, 2, licenseBytes);
        if (status == 1) {
            // The handle is copied from slot 0 only on success, and the four engine switches are
            // set immediately so they apply to every image loaded later.
            ocrHandle = ocrHandles[0];
            nativeOcr.enableMultiLine(ocrHandle, 1);
            nativeOcr.enableRotate(ocrHandle, 0);
            nativeOcr.setImgType(ocrHandle, 0);
            nativeOcr.removeUnderLine(ocrHandle, 1);
        }
        return status;
    }

    /**
     * Set debug mode flag
     * @param mode new debug mode value
     */
    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    /**
     * Clear recognition initialized flag
     */
    public static void clearInitialized() {
        initialized = false;
    }

    /**
     * Cancel any ongoing recognition
     */
    public static void cancel() {
        cancelled = true;
    }

    // engine types allowed for each app variant
    private static boolean isModeSupported(int mode) {
        // Each app variant allows its own set of engine types: variant 11 accepts 1 and 4 but
        // rejects 3, and any variant not listed falls to the default of 1, 2 or 3.
        switch (App.appVariant) {
        case 3:
            return mode == 1 ||
                   mode == 3;
        case 11:
            return mode == 1 ||
                   mode == 4;
        case 12:
            return mode == 1 ||
                   mode == 2 ||
                   mode == 6;
        default:
            return mode == 1 ||
                   mode == 2 ||
                   mode == 3;
        }
    }

    public final void release() {
        if (ocrHandles != null && nativeOcr != null) {
            // Slot 0 and the field are zeroed after closing so later loadImage calls refuse to
            // run.
            nativeOcr.closeBCR(ocrHandles);
            ocrHandles[0] = 0;
            ocrHandle = 0;
        }
    }

    private void freeImage() {
        if (nativeOcr != null) {
            // Runs before release in both recognize methods, while ocrHandle still holds the open
            // engine.
            nativeOcr.freeImage(ocrHandle, imageHandles);
            imageHandles[0] = 0;
            imageHandle = 0;
        }
    }

    /**
     * Perform a single recognition operation with engine type 2
     * @return recognition result or an error message
     */
    public final String recognizeWithDefaultMode(byte[] rawImage) {
        // Always starts engine type 2 without the isModeSupported check. It returns the recognized
        // text, an empty string when doLineOCR fails, or a fixed message naming the failed step or
        // the start status.
        String result = "";

        int retx = startEngine(App.getLibPath() + "/ScanBcr_mob.cfg", App.getLibPath(), 2);
        Log.d("tag", "-----retx------->" + retx);
        if (retx == 1) {
        	nativeOcr.setswitch(ocrHandle, 11, 15);
            
            NativeImageEngine iEngine = new NativeImageEngine();
            if (iEngine.initImage(3)) {
                if (iEngine.loadJpegBytes(rawImage)) {
                    int width = iEngine.getWidth();
                    int height = iEngine.getHeight();
                    int component = iEngine.getComponent();
                    long imageAddr = iEngine.getImageData();
                    if (loadImage(imageAddr, width, height, component)) {
                    	Log.d("tag", "-----retx------doImageLineOcr->");
                        result = readResult();
                        Log.d("tag", "-----retx-----end-doImageLineOcr->");
                        freeImage();
                    } else {
                        result = "识别引擎加载图片失败";
                    }
                } else {
                    result = "图像引擎加载图片失败";
                }
            } else {
                result = "图像引擎初始化失败";
            }
            // The image engine is finalized and the OCR engine closed on every path after a
            // successful start, including failures.
            iEngine.finalize();
            release();
        } else if (retx == 100) {
            result = "引擎过期：100";
        }
        else if (retx == 200) {
            result = "初始化返回：200";
        }else {
                result = "初始化错误：" + retx;
        		
        }
        return result;
    }
    
    /**
     * Perform a single recognition operation
     * @param rawImage (image buffer)
     * @return String with recognition output, null if cancelled or failed
     */
    public final String recognize(byte[] rawImage, int engineType) {
        // null is kept when the type is not allowed, the image engine cannot init or load the
        // JPEG, loadImage fails, or the call is cancelled; an empty string means doLineOCR did not
        // return 1.
        String result = null;
        Log.i("OcrAdapter", "识别中。。。");
        // engine types 30-39 fall back to engine type 3
        if (engineType > 29 && engineType < 40) {
            // For example, type 35 becomes 3, which is then checked by isModeSupported, so under
            // variant 11 it is rejected and null is returned.
            engineType = 3;
        }
        
        // Clearing here means a cancel() made before this call has no effect; only a cancel() made
        // while this call runs discards the result.
        cancelled = false;
        if (isModeSupported(engineType)) {
            int status = startEngine(App.getLibPath() + "/ScanBcr_mob.cfg", App.getLibPath(), engineType);
            Log.d("tag", "-----retx------->" + status);
            if (status == 1) {
            	nativeOcr.setswitch(ocrHandle, 11, 15);
            	
                NativeImageEngine iEngine = new NativeImageEngine();
                if (iEngine.initImage(3)
                        && iEngine.loadJpegBytes(rawImage)) {
                    int width = iEngine.getWidth();
                    int height = iEngine.getHeight();
                    int component = iEngine.getComponent();
                    long imageAddr = iEngine.getImageData();
                    if (loadImage(imageAddr, width, height, component)) {
                    	Log.d("tag", "-----retx------doImageLineOcr->");
                        result = readResult();
                        Log.d("tag", "-----retx-----end-doImageLineOcr->");
                        freeImage();
                    }
                }
                iEngine.finalize();
                release();
                // The cancel check comes after release, so native resources are freed even when
                // the result is thrown away.
                if (cancelled)
                    result = null;
            } else if (status == 100) {
                // Start failures produce these RECOG_ strings instead of null, so callers must
                // tell them apart from recognized text.
                result = "RECOG_TIME_OUT";
            }
            else if (status == 200) {
                result = "RECOG_LICENSE_ERROR";
            }else {
                result = "RECOG_ENGINE_INIT_ERROR";
            }
        }
        return result;
    }
}
