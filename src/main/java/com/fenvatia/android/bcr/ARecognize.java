/*
 * Reads saved card images, runs OCR on them in a background thread through OcrAdapter, turns each
 * result's text lines into ContactCard entries, and stores the cards in BizCardDatabase. onCreate
 * reads the intent extras, chooses single or batch mode through the static recogThreadId, and
 * starts run() on a new thread. The worker reaches the UI only through handler messages, sending
 * progress and result codes such as -2, 7, 8 and 9. The pending-dialog field lets a dialog wait
 * until the activity is resumed. When the worker succeeds, it opens an edit screen, sets result
 * 103 and finishes.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.image.OcrAdapter;
import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.views.RecoImageView;

import mellerel.plate.number.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 名片识别
 */
public class ARecognize extends ActivityBCR implements Runnable {
    private static final String TAG = "ARecognize" ;

    /**
     * 相机拍照返回后的识别操作
     */
	private static final int THREAD_ID_RECOG = 1 ;
	
	/**
	 * 从名片列表页面发起的批量识别操作
	 */
	private static final int THREAD_ID_RECOG_MULTI = 2 ;
    
	/**
	 * 记录识别线程的Id
	 */
	private static int recogThreadId = 0 ;
	
	/**
	 * 是单张识别还是批量识别
	 */
	private int recoType ;
	
	/**
	 * 名片图片名称列表
	 */
	ArrayList imagesNames;
	
	/**
	 * 拍照过来的
	 */
	boolean fromCamera = false;
	
	/**
	 * 名片图片路径
	 */
	String imagePath;
	
	/**
	 * 用来显示名片照片的控件
	 */
	RecoImageView imageView;
	
	/**
	 * 批量识别的时候，用于显示识别的第几张
	 */
	TextView infoText;
	
	/**
	 * 识别的进度条
	 */
	ProgressBar progressBar;
	
	/**
	 * 是否为“我的名片”识别
	 */
	private boolean isMyCard = false ;
	
	/**
	 * 默认为1，为1时不用显示dialog，否则显示对应id的dialog
	 */
	int needShowDialogId = 1 ;
	
	/**
	 * 记录屏幕高度
	 */
	int screenHeight = 0 ;
	
	/**
	 * 在onPostResume()中置为true，在onPause()中置为false
	 */
	boolean isResumed = false ;
	
	/**
	 * recoType 2 selects batch mode; any other value, including the default 1, selects single
	 * mode. Both branches need a non-empty imagesName list, because batch sizes the bar from it
	 * and single reads index 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "ARecognize-->onCreate()") ;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_recognize);
		
		// The screen height in pixels sets the preview size passed to the image view below.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		
		recoType = this.getIntent().getIntExtra("recoType", 1) ;
		imagesNames = this.getIntent().getStringArrayListExtra("imagesName") ;
		fromCamera = this.getIntent().getBooleanExtra("fromCamera", false);
		isMyCard = this.getIntent().getBooleanExtra("isMyCard", false) ;
		
		Log.i(TAG, "ARecognize-->onCreate()-->mRecoType=" + recoType + ";imagesName=" + imagesNames) ;
		
		progressBar = (ProgressBar) findViewById(R.id.reco_recognize_bar);
		imageView = (RecoImageView) findViewById(R.id.reco_bizcard_image);
		infoText = (TextView) findViewById(R.id.reco_i);
		
		// Batch mode uses the horizontal bar, whose maximum is the number of images; for example,
		// 5 names give a maximum of 5.
		if (recoType == 2) {
			progressBar = (ProgressBar) findViewById(R.id.reco_recognize_bar_h);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(imagesNames.size());
			progressBar.setProgress(0);
			// run() picks its branch from this value, and since the field is static it is shared
			// by every instance of the activity.
			recogThreadId = THREAD_ID_RECOG_MULTI ;
		} else {
			progressBar = (ProgressBar) findViewById(R.id.reco_recognize_bar);
			progressBar.setVisibility(View.VISIBLE);
			recogThreadId = THREAD_ID_RECOG ;
			
			// Single mode uses only the first name, resolved to a path and kept in imagePath for
			// run().
			imagePath = App.getPlateNumberImagePath((String) imagesNames.get(0));
			// The preview box is 4:3 from the screen height; for example, 720 px gives 960 by 720.
			imageView.setImagePath(imagePath, screenHeight*4/3, screenHeight);
			infoText.setText("");
		}
		
		// Handler is a field set at construction, so it already exists when the worker posts to
		// it.
		new Thread(this).start();
		
        progressBar.setVisibility(View.VISIBLE);
	} 

    protected void onPostCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "ARecognize-->onPostCreate()") ;
                  
		super.onPostCreate(savedInstanceState);
    }

    /**
     * A needShowDialogId other than 1 is a dialog held back until the activity is resumed; it is
     * shown here.
     */
    protected void onPostResume() {
    	isResumed = true ;
    	if (needShowDialogId!=1) {
        	showDialog(needShowDialogId) ;
    	}
    	Log.i(TAG, "ARecognize-->onPostResume()-->mNeedShowDialogId=" + needShowDialogId + 
    			"-->isResumed=" + isResumed) ;
    	super.onPostResume();
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
    	Log.i(TAG, "ARecognize-->onPrepareDialog()-->" + needShowDialogId) ;
    	// Setting the id back to 1 before the dialog appears stops onPostResume from showing it
    	// again on the next resume.
    	needShowDialogId = 1 ;
    	Log.i(TAG, "ARecognize-->onPrepareDialog()-->" + needShowDialogId) ;
		super.onPrepareDialog(id, dialog);
    }

    protected void onDestroy() {
    	Log.i(TAG, "ARecognize-->onDestroy()") ;
    	super.onDestroy();
    }

    protected void onPause() {
    	isResumed = false ;
    	Log.i(TAG, "ARecognize-->onPause()-->isResumed=" + isResumed) ;
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	Log.i(TAG, "ARecognize-->onResume()-->isResumed=" + isResumed) ;
        super.onResume();
    }
    
    protected void onStart() {
    	Log.i(TAG, "ARecognize-->onStart()") ;
    	super.onStart();
    }
    
    protected void onStop() {
    	Log.i(TAG, "ARecognize-->onStop()") ;
    	super.onStop();
    }

    protected void onRestart() {
    	Log.i(TAG, "ARecognize-->onRestart()") ;
    	super.onRestart();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, "ARecognize-->onActivityResult()") ;
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	Log.i(TAG, "ARecognize-->onSaveInstanceState()") ;
    	Log.i(TAG, "ARecognize-->onSaveInstanceState()-->mThreadId=" + recogThreadId 
    			+ "-->mNeedShowDialogId=" + needShowDialogId) ;
    	super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.i(TAG, "ARecognize-->onRestoreInstanceState()") ;
    	Log.i(TAG, "ARecognize-->onRestoreInstanceState()-->mThreadId=" + recogThreadId 
    			+ "-->mNeedShowDialogId=" + needShowDialogId) ;
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Ids 2, -2 and 4 give a one-button alert with their own message. Id 5 gives a dialog that
     * can't be cancelled, with continue and back listeners. Any other id goes to the default.
     */
    protected Dialog onCreateDialog(int id) {
    	Log.i(TAG, "ARecognize-->onCreateDialog()-->" + id) ;
        Dialog dialog = null;
        switch (id) {
        case 2:
        	dialog = buildAlertDialog(R.string.reco_dialog_small) ;
        	break ;
        case -2:
        	dialog = buildAlertDialog(R.string.reco_dialog_fail) ;
        	break ;
        case 4:
        	dialog = buildAlertDialog(R.string.reco_dialog_invalid_language) ;
        	break ;
        case 5:
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.reco_dialog_title);
            builder.setMessage(R.string.reco_dialog_blur_msg)
                   .setCancelable(false)
                   .setPositiveButton(getString(R.string.reco_dialog_blur_continue), new RecognizeBlurContinueListener(this))
                   .setNegativeButton(getString(R.string.reco_dialog_blur_back), new RecognizeBlurBackListener(this));
            dialog = builder.create();
            break ;
        default :
        	dialog = super.onCreateDialog(id);
        	break ;
        }
        return dialog;
    }
    
    /**
     * The message goes into a white, centred TextView inside a FrameLayout used as the custom
     * view. The single OK button uses a FinishOnClickListener.
     */
    private AlertDialog buildAlertDialog(int msgResId) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        
        textView.setText(msgResId);
        
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.reco_dialog_title)
            .setPositiveButton(getString(R.string.ok), new FinishOnClickListener(this))
            .create();
        alertDialog.setView(frameLayout);
        return alertDialog;
    }
	
    /**
	 * 新建Handler，统一处理接受的消息，更新界面内容
	 */
	private Handler handler = new RecognizeHandler(this) ;

	/**
	 * 识别线程，根据recogThreadId执行单张识别或批量识别
	 */
	@Override
	public void run() {
		Log.i(TAG, "ARecognize-->run()") ;
		// Each case sets recogThreadId back to 0 first, so a later call to run() matches no case
		// and does nothing.
		switch (recogThreadId) {
		case THREAD_ID_RECOG : 
			recogThreadId = 0 ;
			Log.i(TAG, "ARecognize-->run()-->THREAD_ID_RECOG") ;
			int ocrRet = 0 ;
			OcrAdapter ocrAdapter = new OcrAdapter(this.getBaseContext());
			try {
				byte[] srcImg = FileUtil.readBytes(new File(imagePath));
				ContactCard card = new ContactCard();
				int ocrLang = Settings.getOcrLanguage();
				// The engine returns either the recognised text or one of three sentinel strings.
				String result = ocrAdapter.recognize(srcImg, ocrLang);
				// The sentinels map to codes 7, 8 and 9, and a null or empty result maps to -2;
				// these codes reach the handler unchanged.
				if (result != null && !result.equals("")) {
					if (result.equals("RECOG_TIME_OUT")) {
						ocrRet = 7 ;
					} else if (result.equals("RECOG_LICENSE_ERROR")) {
						ocrRet = 8 ;
					} else if (result.equals("RECOG_ENGINE_INIT_ERROR")) {
						ocrRet = 9 ;
					} else {
						Log.d("path", "-----car--no------------------->>" + result);
						// 识别结果按行拆分：第1行、第2行及其后内容分别存为不同类型的条目
						String[] lines = result.split("\n");
						// Example: "A\nB\nC\nD\nE" gives type 1 = "C D", type 2 = "B", type 3 =
						// "A", and "E" is dropped. "A\nB" gives an empty type 1 item.
						if (lines.length > 3) {
							card.entries.add(new ContactItem(1, lines[2] + " " + lines[3]));
						} else if (lines.length > 2) {
							card.entries.add(new ContactItem(1, lines[2]));
						} else {
							card.entries.add(new ContactItem(1, ""));
						}
						// A result with no newline has only lines[0]: the failure path below.
						card.entries.add(new ContactItem(2, lines[1]));
						card.entries.add(new ContactItem(3, lines[0]));
						ocrRet = 1 ;
					}
				} else {
					ocrRet = -2 ;
				}
				Log.i(TAG, "ARecognize-->OcrRet=" + ocrRet) ;
				// Only code 1 saves a card; isMyCard makes it type 1, and the icon bytes come from
				// the image view loaded in onCreate.
				if (ocrRet == 1) {
					if (isMyCard) card.type = 1 ;
					card.imagePath = imagePath ;
					card.icon = imageView.getIconBytes();
					// If insertCard returns -1, the handler gets -2. Otherwise the new id, as a
					// string, opens ABizcardEdit, result 103 is set for the caller, and the
					// activity finishes.
					card.contactId = BizCardDatabase.getInstance(this).insertCard(card);
        			if (card.contactId != -1) {
        				Intent intent = new Intent(ARecognize.this, ABizcardEdit.class);
                		intent.putExtra("isNewBiz", true);
                		intent.putExtra("bizId", card.contactId+"");
                		startActivity(intent);
                		setResult(103);
                		finish();
        			} else {
                		handler.sendEmptyMessage(-2);
        			}
				} else {
					handler.sendEmptyMessage(ocrRet);
				}
			} catch (IOException | ArrayIndexOutOfBoundsException e){
				LogHelper.logError("", e);
				handler.sendEmptyMessage(-2);
			} catch (OutOfMemoryError e){
				LogHelper.logError("", e);
				handler.sendEmptyMessage(-2);
			}finally{
				// This runs on every path, including after a caught error, so finalize is called
				// once per recognition.
				ocrAdapter.finalize();
			}
			break ;
		case THREAD_ID_RECOG_MULTI : 
			recogThreadId = 0 ;
			Log.i(TAG, "ARecognize-->run()-->THREAD_ID_RECOG_MULTI") ;
			// ret starts at -2 and is overwritten for each image, so after the loop it holds the
			// code of the last image handled.
			int ret = -2 ;
			if ( imagesNames != null && imagesNames.size()>0) {
				try{
					ArrayList<String> bizcardIds = new ArrayList<String>();
					OcrAdapter adapter = new OcrAdapter(this.getBaseContext());
					Settings.getOcrLanguage();
					ContactCard card = null;
					int count = 1;
					// Images are processed in list order, and count is the 1-based index of the
					// current image.
					for (Iterator iterator = imagesNames.iterator(); iterator.hasNext();) {
						imagePath = App.getPlateNumberImagePath((String) iterator.next());
						
	    				// Message 101 carries the path in obj and the index in arg1 before
	    				// recognition; message 102 carries the same index after it.
	    				Message msg = new Message() ;
	    				msg.what = 101 ;
	    				msg.obj = imagePath ;
	    				msg.arg1 = count ;
						handler.sendMessage(msg);
						
						File file = new File(imagePath) ;
						Log.d("path", "-----getAbsolutePath---------->>"+file.getAbsolutePath());
						byte[] srcImg = FileUtil.readBytes(file);
						card = new ContactCard();
						int ocrLang = Settings.getOcrLanguage();
						String result = adapter.recognize(srcImg, ocrLang);
						if (result != null && !result.equals("")) {
							// A sentinel stops the whole batch. Cards already inserted for earlier
							// images stay in the database, and the code goes to the handler
							// instead of opening the editor.
							if (result.equals("RECOG_TIME_OUT")) {
								ret = 7 ;
								break ;
							}
							if (result.equals("RECOG_LICENSE_ERROR")) {
								ret = 8 ;
								break ;
							}
							if (result.equals("RECOG_ENGINE_INIT_ERROR")) {
								ret = 9 ;
								break ;
							}
							Log.d("path", "-----car--no------------------->>" + result);
							String[] lines = result.split("\n");
							if (lines.length > 3) {
								card.entries.add(new ContactItem(1, lines[2] + " " + lines[3]));
							} else if (lines.length > 2) {
								card.entries.add(new ContactItem(1, lines[2]));
							} else {
								card.entries.add(new ContactItem(1, ""));
							}
							card.entries.add(new ContactItem(2, lines[1]));
							card.entries.add(new ContactItem(3, lines[0]));
							ret = 1 ;
						} else {
							// An empty result still counts: ret 3 lets the loop go on, and a card
							// with no entries is inserted for that image.
							ret = 3 ;
						}
						Log.i(TAG, "ARecognize-->OcrRet=" + ret) ;
						msg = new Message() ;
						msg.what = 102 ;
	    				msg.arg1 = count++ ;
						handler.sendMessage(msg);
						if (ret == -1) {
							if (bizcardIds.size() > 0 ) BizCardDatabase.getInstance(this).deleteCards(bizcardIds);
							break ;
						} else if (ret == 4) {
							if (bizcardIds.size() > 0 ) BizCardDatabase.getInstance(this).deleteCards(bizcardIds);
							break ;
						} else {
							// Each card is inserted as soon as its image is read, and its id is
							// kept for the multi editor.
							card.imagePath = imagePath ;
							card.icon = imageView.getIconBytes();
							long id = BizCardDatabase.getInstance(this).insertCard(card);
		        			bizcardIds.add(id+"");
						}
					}
					if (ret != 0 || ret != -1) {
						// Example: three images returning text, empty and text end with ret 1, so
						// AMultiBizcardEdit opens with three ids. Codes outside 1 to 3 go to the
						// handler.
						switch (ret) {
						case 1 :
						case 2 :
						case 3 :
	        		    	Intent intent = new Intent(ARecognize.this, AMultiBizcardEdit.class);
	        	    		intent.putExtra("isNewBiz", true);
	        	    		intent.putStringArrayListExtra("bizIds", bizcardIds);
	        	    		intent.putStringArrayListExtra("imagesName", imagesNames);
	        	    		startActivity(intent);
	        	    		setResult(103);
	        	    		finish();
	        	    		break ;
						case 4 :
	        	    		handler.sendEmptyMessage(4);
	        	    		break ;
						default :
							handler.sendEmptyMessage(ret);
						}
					}
				}catch (Exception e) {
					LogHelper.logError("", e);
					handler.sendEmptyMessage(-2);
				}
			} else {
				// With a missing or empty name list, the activity simply finishes.
				Log.i(TAG, "ARecognize-->run()-->THREAD_ID_RECOG_MULTI-->imagesName is empty") ;
				finish();
			}
			break ;
		}
	}
	
	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the adapter's static clearInitialized, setDebugMode(true) and cancel are called
		// before the default key handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.i(TAG, "ARecognize-->onKeyDown()-->KeyEvent.KEYCODE_BACK") ;
			OcrAdapter.clearInitialized();
			OcrAdapter.setDebugMode(true);
			OcrAdapter.cancel();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
