/*
 * Lets the user write a feedback note and send it, together with a description of the device,
 * through VellefenCamaraApi.feedBack, keeping an unsent draft in WPDataCache under the key
 * FEEDBACK. onCreate restores the draft into the input. sendNote checks the trimmed text for
 * emptiness and for the 200-character limit before sending, and keeps the send button unclickable
 * until the request answers. Both the back icon and the system back key go through onBackPressed,
 * which offers to save non-empty text as the draft before finishing.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.koushikdutta.async.future.FutureCallback;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.KeyBoardUtil;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.api.VellefenCamaraApi;
import com.vellefen.sugarpuzzle.utils.WPDataCache;

public class FeedbackComposeActivity extends BaseActivity {
	private static final String FEEDBACK = "FEEDBACK";
	/**
	 * Limit on the trimmed note alone: 200 characters are sent, 201 show the over-limit dialog.
	 */
	private static final int MAX_SIZE = 200;
	@InjectView(R.id.feedback_container)View mContainer;
	@InjectView(R.id.title_back)ImageView   mTitle_back;
	@InjectView(R.id.feedback_send)TextView mSend;
	@InjectView(R.id.feedback_content)EditText mInput;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_compose);
		ButterKnife.inject(this);
		// Restores whatever was last stored under FEEDBACK, whether a draft saved from
		// onBackPressed or the empty string written after a successful send.
		String content = WPDataCache.getInstance().getDataByKey(FEEDBACK, String.class);
		mInput.setText(content);
		initListener();
	}
	
	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
		
	}

	@OnClick(R.id.feedback_send)
	public void sendNote(){
		KeyBoardUtil.hideSoftKeyboardNotAlways(this, mInput.getWindowToken());
		// Trimming makes input of only spaces count as empty, and the length limit applies to the
		// trimmed text.
		String content = mInput.getText().toString().trim();
		if(StringUtil.isEmpty(content)){
			UIManager.showToast(WApplication.getContext().getString(R.string.content_no_empty));
		}else if(content.length() > MAX_SIZE){
			UIManager.styledAlertDialog(me)
					.setMessage(getString(R.string.word_over_limit))
					.setPositiveButton(R.string.alert_dialog_ok, null)
					.create().show();
		}else{
			// Stops repeated taps from sending the note twice; both branches of the callback make
			// the button clickable again.
			mSend.setClickable(false);
			// The request body is the note, a '|' separator, then getHandSetInfo's text, so the
			// 200-character limit covers only the note part.
			VellefenCamaraApi.feedBack(content + "|" + getHandSetInfo(), new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					if(e != null){
						UIManager.showToast(getString(R.string.send_fail));
						mSend.setClickable(true);
					}else{
						UIManager.showToast(getString(R.string.send_success));
						mSend.setClickable(true);
						// Cleared only on success, so a later back press has nothing to offer for
						// saving, and the saved draft, now sent, is not restored next time.
						mInput.setText("");
						WPDataCache.getInstance().saveObjectToCacheByKey("", FEEDBACK);
					}
				}
			});
		}
	}
	
	@Override
    public void initResourceAndColor() {
    }
	
	@OnClick(R.id.title_back)
	public void back(){
		onBackPressed();
	}
	
	/**
	 * Builds one line from Build.MODEL, the SDK level and the release version, each after a
	 * Chinese label.
	 */
	public static String getHandSetInfo() {  
	    String handSetInfo =   
	            "手机型号:" + android.os.Build.MODEL +   
	            ",SDK版本:" + android.os.Build.VERSION.SDK +   
	            ",系统版本:" + android.os.Build.VERSION.RELEASE;   
	    return handSetInfo;   
	}
	
	@Override
	public void onBackPressed() {
		KeyBoardUtil.hideSoftKeyboardNotAlways(this, mInput.getWindowToken());
		// Only non-empty trimmed text asks to save. Cancel finishes without touching the cache, so
		// an older draft stays; OK overwrites it with the current trimmed text.
		if(!StringUtil.isEmpty(mInput.getText().toString().trim())){
			UIManager.styledAlertDialog(me)
					.setMessage(WApplication.getContext().getString(R.string.confirm_save))
					.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WPDataCache.getInstance().saveObjectToCacheByKey(
									mInput.getText().toString().trim(), FEEDBACK);
							finish();
						}
					})
					.create().show();
		}else{
			// With empty input nothing is written, so clearing the text by hand does not remove a
			// previously saved draft.
			finish();
		}
		
	}
	
}
