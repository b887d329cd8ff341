/*
 * Shows the settings screen. The preference XML supplies a system-camera checkbox, a password
 * item, and OCR and UI language lists, and onCreate attaches a listener to each one before
 * refreshPreferences loads the current values from Settings. Password flows come back through
 * onActivityResult with request codes 1 to 4. They work on the "checkSN" shared preferences file
 * through prefs and prefsEditor. The back key finishes the screen and sets RESULT_OK only when
 * passwordChanged is true.
 */
package com.fenvatia.android.bcr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.PreferenceActivityBCR;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.unlock.ChooseLockPattern;

import mellerel.plate.number.R;

public class ASetting extends PreferenceActivityBCR 
{
	/**
	 * 复选框item。是否采用系统相机
	 */
	CheckBoxPreference systemCameraPref ;
	/**
	 * 设置项。手势密码
	 */
	private Preference passwordPref ;
	/**
	 * 列表项。识别语言与界面语言
	 */
	private ListPreference ocrLanguagePref ;
	private ListPreference uiLanguagePref ;
	/**
	 * 处理设置状态改变的Listener
	 */
	private Preference.OnPreferenceChangeListener uiLanguageChangeListener = new EngineLevelPreferenceListener(this) ;
	/**
	 * 处理列表设置状态改变的Listener
	 */
	private Preference.OnPreferenceChangeListener settingChangeListener = new IntPreferenceListener(this) ;
	/**
	 * 处理系统相机的Listener
	 */
	private Preference.OnPreferenceChangeListener sysCameraChangeListener = new BooleanPreferenceListener(this) ;
	/**
	 * 处理手势密码的Listener
	 */
	private Preference.OnPreferenceClickListener passwordClickListener = new SettingsPasswordListener(this) ;

	/**
	 * An "SN" key holding anything but the default "nothing" counts as set in onActivityResult.
	 */
	SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
	
	boolean passwordChanged = false ;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//设置Preference的XML
		addPreferencesFromResource(R.xml.bcr_setting);
		
		//系统相机
		systemCameraPref= (CheckBoxPreference) findPreference("set_sys_camera");
		//手势密码
		passwordPref = findPreference("set_password");
		ocrLanguagePref = (ListPreference) findPreference("set_ocr_language");
		uiLanguagePref = (ListPreference) findPreference("set_ui_language");
		
		//注册各个Listener到对应的Preference
		systemCameraPref.setOnPreferenceChangeListener(sysCameraChangeListener) ;
		passwordPref.setOnPreferenceClickListener(passwordClickListener) ;
		ocrLanguagePref.setOnPreferenceChangeListener(settingChangeListener) ;
		uiLanguagePref.setOnPreferenceChangeListener(uiLanguageChangeListener) ;
		//启动SharedPreferences容器
		prefs = getSharedPreferences("checkSN",0);
    	prefsEditor = prefs.edit();
    	refreshPreferences();
	}

	/**
	 * 显示配置文件中保存的设置
	 */
	void refreshPreferences() {
		systemCameraPref.setChecked(Settings.isSysCamera());
		ocrLanguagePref.setValue(String.valueOf(Settings.getOcrLanguage()));
		uiLanguagePref.setValue(String.valueOf(Settings.getUiLanguage()));
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 1 wipes every key in the file, not only "SN", then shows a toast;
		// other result codes do nothing.
		switch(requestCode){
		case 1:
			switch(resultCode){
			case 1:
			    	prefsEditor.clear();
			    	prefsEditor.commit();
			    	Toast.makeText(this, getResources().getString(R.string.set_password_clear_finish), Toast.LENGTH_SHORT).show();
			}
			break;
		// Requests 2 and 4 show their toast only when "SN" is now stored.
		case 2:
			if(!prefs.getString("SN","nothing").equals("nothing")){
				Toast.makeText(this, getResources().getString(R.string.set_password_reset_null_finish), Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
		    	// Request 3 clears the file first, then starts ChooseLockPattern with request 4,
		    	// so its result is handled by the case below.
		    	prefsEditor.clear();
		    	prefsEditor.commit();
		    	Intent intent = new Intent(this, ChooseLockPattern.class);
	 
		    	// 重新创建手势密码
		    	startActivityForResult(intent, 4);
			break;
		case 4:
			if(!prefs.getString("SN","nothing").equals("nothing")){
				Toast.makeText(this, getResources().getString(R.string.set_password_reset_finish), Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        // Back is handled here: finish is called directly and false is returned, so
        // super.onKeyDown is never reached for this key.
        case KeyEvent.KEYCODE_BACK:
        	if ( passwordChanged ) {
        		setResult(Activity.RESULT_OK);
        	}
        	finish();
            return false;
        default:
        	break;
        }
		return super.onKeyDown(keyCode, event);
	}

}
