/*
 * Java entry point to the native pnocrengine library: the static block loads it, and the native
 * methods pass handles as longs and text as byte arrays. Progress either sets or adds to a shared
 * progress value and passes it to ProgressHelper. It returns 0 once setCancel(true) has been
 * called, and 1 otherwise. Progress and the cancel flag are static, so every instance shares them,
 * and each constructor call clears them through reset.
 */
package mellerel.doc.reader;

public class NativeOcrPn{

	static {

		// A failed load is logged under the tag JNI and swallowed, so the class still loads, but
		// any native method would then throw UnsatisfiedLinkError.
		try {
			java.lang.System.loadLibrary("pnocrengine");
		} catch (Exception | UnsatisfiedLinkError ex) {
			android.util.Log.e("JNI", ex.toString());
		}
		mProgress = 0;
		mCancel = false;
	}

	public NativeOcrPn() {
		reset  (  );
	}

	/**
	 * Type 0 sets an absolute value and any other type adds to it: Progress(30, 0) then
	 * Progress(10, 1) leaves 40.
	 */
	public static int Progress(int progress, int type) {
		if (type != 0)
			mProgress += progress;
		else
			mProgress = progress;

		mellerel.progress.ProgressHelper.setProgress(mProgress);
		// Cancelling resets both fields, so the request is used up and the next call returns 1
		// unless setCancel(true) is called again.
		if (mCancel) {
			reset();
			return 0;
		}
		return 1;
	}
    
	public static void reset () {
		mProgress=0;
		mCancel = false;
	}
	
	public static int getProgress () {
		return mProgress;
	}
	
	public static void setCancel (boolean flag) {
		mCancel = flag;
	}
	
	static private int 	mProgress;
	static private boolean mCancel;
	static private final String LIB="pnocrengine";
	
    public native long loadImageMem(long hOcrPN,long ptrMem, int memsize, int pixelWd,int pixelHt);
    public native long loadImageMemRect(long hOcrPN, long ptrMem, int memsize,
            int pixelWd, int pixelHt, int rect, int roate, int option);
    public native int OCRRecognizeRect (byte[] ob_path, byte[] ob_data, byte[] ob_type, int width, int height, int pitch, byte[] rect_info);
	
    public native void freeBField(long hOcrPn,long hField, int fid);
    
	public native int freeImage(long hOcrPn,long[] image);
    public native long getYData(byte[] pBuffer,int width,int height);

	public native long getNextField(long hField);
	public native int  getFieldId(long hField);
	public native int  getFieldText(long hField, byte[] pString, int sz);

    public native int  doImageOCR(long hOcr, long hCtx, long[] pFieldResult);
    public native int  startOCR(long[] lOcr, byte[] hOri,byte[] path,int width,int height,byte[] cmd_line);
    public native int  startOCR(long[] lOcr, byte[] hOcrpath,byte[] path,int args,int argv);
    public native int  hasPinYin(long field);
    public native int  getPinYin(long hField, byte[] pString, int sz);
	public native int  setswitch(long hocr,  int selectId, int d);
    public native int  OcrENWordDetect (long hOCR,int Words[],int WordLen[],byte[] strWord);
    public native int  closeOCR(long[] Options);
    public native int  setoption(long lOcr,byte[] key, byte[] valuesz);
    public native int  enableRotate(long lOcr, int enable);
    public native int  getVersionString(byte[]strSDKVersion,int iSize);
    public native int  LicenseStr(byte[]Sign);
    public native int  enableMultiLine(long lOcr, int enable);
    public native int  removeUnderLine(long hOcr, int remove);
    public native int  imageChecking(long hOcr, long hImg, int flag);

    public native int  startBCR(long[] lSt  , 
    		                       byte[]  image, 
    		                       byte[]  Field, 
    		                       int flag);
    public native int  getLastErr(long hBcr, byte[]  buffer, int size);
    public native int  doImageBCR(long hBcr, long hBcrCtx, long[] pFldRes);
    public native int  closeBCR(long[] hst);
    public native int  codeConvert(long hBcr, byte[] buffer, int size);
    
    public native int  setImgType(long hBcr,int flag);   
    public native void setProgressFunc(long hBcr,boolean enable);
	public native int  doLineOCR(long hocr, long hfld, long[] pcb, byte[] bParam, int rowflag);

    /**
     * The empty finalize releases no native handles, so the close and free methods must be called
     * explicitly.
     */
    @Override
    public void finalize() { }
}
