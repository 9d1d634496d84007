/*
 * Builds a two-button confirmation Dialog from the confirm_dialog_view layout. The layout is
 * inflated once in the constructor, so setMessage writes straight into its TextView, while button
 * texts and listeners are only stored until create(). create() wires each button to call its
 * listener, if any, and then dismiss, applies the cancel settings, and sizes the window to 280dp
 * wide on a transparent background.
 */
package com.vellefen.sugarpuzzle.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.utils.Util;

public class ConfirmDialogBuilder {
	private String negativeButtonText;
	private String positiveButtonText;
	private TextView messageText;
	private Button positiveBtn;
	private Button negativeBtn;
	private DialogInterface.OnClickListener positiveBtnListener;
	private DialogInterface.OnClickListener negativeBtnListener;
	/**
	 * Defaults to true, so back-key cancel works unless setCancelable(false) is called before
	 * create().
	 */
	private boolean vCancelable = true;
	private DialogInterface.OnCancelListener vOnCancelListener;
	private Context context;
	private LayoutInflater vInflater;
	private LinearLayout mainLayout;

	public ConfirmDialogBuilder(Context ctx) {
		this.context = ctx;
		inflaterlayout();
	}

	public ConfirmDialogBuilder setCancelable(boolean bCancelable) {
		this.vCancelable = bCancelable;
		return this;
	}

	public ConfirmDialogBuilder setMessage(String message) {
		// The message goes to the view at once, unlike the button settings, so it also updates a
		// dialog already created from this builder.
		if (this.messageText != null) {
			this.messageText.setText(message);
		}
		return this;
	}

	public ConfirmDialogBuilder setOnCancelListener(
			DialogInterface.OnCancelListener listener) {
		this.vOnCancelListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setMessage(int message) {
		// Resolves a string resource id through the constructor's context and then uses the String
		// overload.
		return setMessage(context.getString(message));
	}

	public ConfirmDialogBuilder setPositiveButton(int textId,
			final DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getString(textId), listener);
	}

	public ConfirmDialogBuilder setPositiveButton(String text,
			final DialogInterface.OnClickListener listener) {
		this.positiveButtonText = text;
		this.positiveBtnListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setNegativeButton(int textId,
			final DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getString(textId), listener);
	}

	public ConfirmDialogBuilder setNegativeButton(String text,
			final DialogInterface.OnClickListener listener) {
		this.negativeButtonText = text;
		this.negativeBtnListener = listener;
		return this;
	}

	public Dialog create() {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		// If setPositiveButton was never called, the text is null and the button shows empty text
		// but stays visible and still dismisses.
		positiveBtn.setText(positiveButtonText);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (positiveBtnListener != null) {
					positiveBtnListener
							.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				// Dismissal follows the listener on every click, so listeners need not dismiss the
				// dialog themselves.
				dialog.dismiss();
			}
		});
		negativeBtn.setText(negativeButtonText);
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (negativeBtnListener != null) {
					negativeBtnListener.onClick(dialog,
							DialogInterface.BUTTON_NEGATIVE);
				}
				dialog.dismiss();
			}
		});
		if (this.vOnCancelListener != null) {
			dialog.setOnCancelListener(this.vOnCancelListener);
		}
		dialog.setContentView(mainLayout);
		// setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable must come
		// after it for vCancelable to have the last word.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(this.vCancelable);

		// Fix the dialog width to 280dp
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// The width in pixels is 280 times the screen density, for example 560 px at density 2.0;
		// the height keeps the theme's value.
		int dialogWidth = (int) (dm.density * 280);
		lp.width = dialogWidth;
		w.setAttributes(lp);

		// A ColorDrawable made without a color is fully transparent, which removes the theme's
		// dialog frame so only the layout's own background shows.
		w.setBackgroundDrawable(new ColorDrawable());
		return dialog;
	}
	
	private void inflaterlayout() {
		vInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (LinearLayout) vInflater.inflate(R.layout.confirm_dialog_view, null);
		// Adds 4dp of horizontal padding on each side and none at top or bottom.
		mainLayout.setPadding(Util.dip2px(4), 0, Util.dip2px(4), 0);

		this.messageText = ((TextView) this.mainLayout
				.findViewById(R.id.message));
		this.positiveBtn = ((Button) this.mainLayout
				.findViewById(R.id.positive_button));
		this.negativeBtn = ((Button) this.mainLayout
				.findViewById(R.id.negative_button));
	}

}
