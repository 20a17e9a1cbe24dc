/*
 * Builds and shows a modal progress dialog from the progress_bar layout, with an optional title
 * and optional cancelling. Each shorter show overload forwards to the next and fills in a null
 * title, non-cancelable, or a null cancel listener. Every path therefore ends in the four-argument
 * version, which stores the shown dialog so getDialog can return it.
 */
package com.obmero.personalstats.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmero.personalstats.R;

public class CustomProgressBar {
	private Dialog dialog;

	public CustomProgressBar() {
	}

	public Dialog show(Context context) {
		return show(context, null);
	}

	public Dialog show(Context context, CharSequence title) {
		return show(context, title, false);
	}

	public Dialog show(Context context, CharSequence title, boolean cancelable) {
		return show(context, title, cancelable, null);
	}

	public Dialog show(Context context, CharSequence title,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.progress_bar, null);
		
		// With a null title, the id_title view keeps whatever text the inflated layout gives it.
		if (title != null) {
			TextView titleTV = (TextView)v.findViewById(R.id.id_title);
			titleTV.setText(title);
		}
		dialog = new Dialog(context, R.style.NewDialog);
		dialog.setContentView(v);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		
		return dialog;
	}

	public Dialog getDialog() {
		return dialog;
	}

}
