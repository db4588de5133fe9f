/*
 * Shows non-cancelable dialogs inflated from update_dialog, in five showDialog variants that
 * differ in title handling, button labels, message text size and which views are hidden. Every
 * variant follows the same path. It creates a new AlertDialog, shows it, installs the inflated
 * view as the window content, fills in the views, then wires the buttons. Cancel only dismisses.
 * OK dismisses and then calls the static listener. Because the listener is static, it is shared by
 * every MyDialog instance.
 */
package com.dm.xlj.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dm.xlj.R;

/**
 * Builds dialogs from update_dialog. Each showDialog call replaces alertDialog, so dismiss() closes
 * only the most recent dialog; each dialog's own buttons close that dialog.
 */
public class MyDialog {
	/**
	 * Both button fields point at the buttons of the most recently shown dialog and are
	 * overwritten on each call.
	 */
	private Button btn_ok;
	private Button btn_canal;

	private AlertDialog alertDialog;

	/**
	 * This assigns the static field through this, so setting it on any instance replaces the
	 * listener for all instances.
	 */
	public void setOnDialogListener(DialogListener listener){
		this.listener = listener;
	}
	/**
	 * Four of the variants call okClick without a null check, so this must be set before OK is
	 * tapped. Only the textps variant tolerates null.
	 */
	public static DialogListener listener;

	public interface DialogListener{
		public void okClick(View v);
	}

	/**
	 * Two-label variant. An empty or null message (TextUtils.isEmpty covers both) hides the
	 * message and the cancel button, leaving title and OK only.
	 */
	public void showDialog(Context context, String title, String message){
		alertDialog = new AlertDialog.Builder(context).create();
		// The final local lets each dialog's buttons dismiss that dialog, even after a later call
		// has replaced alertDialog.
		final AlertDialog dialog = alertDialog;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		alertDialog.setCancelable(false);
		alertDialog.show();
		// The content view is set after show(), because showing an AlertDialog installs its own
		// layout, which would otherwise replace this view.
		alertDialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		btn_ok = (Button) view.findViewById(R.id.update_dialog_ok);
		btn_canal = (Button) view.findViewById(R.id.update_dialog_canal);
		if(TextUtils.isEmpty(message)){
			tv_message.setVisibility(View.GONE);
			btn_canal.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		tv_message.setText(message);
		btn_canal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.okClick(v);
			}
		});
	}
	/**
	 * Same as the two-label variant but relabels OK with sure and cancel with no.
	 */
	public void showDialog(Context context, String title, String message,String sure,String no){
		alertDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = alertDialog;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		alertDialog.setCancelable(false);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
		alertDialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		btn_ok = (Button) view.findViewById(R.id.update_dialog_ok);
		btn_canal = (Button) view.findViewById(R.id.update_dialog_canal);
		btn_ok.setText(sure);
		btn_canal.setText(no);
		if(TextUtils.isEmpty(message)){
			tv_message.setVisibility(View.GONE);
			btn_canal.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		tv_message.setText(message);
		btn_canal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.okClick(v);
			}
		});
	}

	/**
	 * Like the sure/no variant, but sets the message text size from textps. Float.valueOf throws
	 * on null or non-numeric text, such as "abc".
	 */
	public void showDialog(Context context, String title, String message,String sure,String no,String textps){
		alertDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = alertDialog;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		alertDialog.setCancelable(false);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
		alertDialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		btn_ok = (Button) view.findViewById(R.id.update_dialog_ok);
		btn_canal = (Button) view.findViewById(R.id.update_dialog_canal);
		btn_ok.setText(sure);
		btn_canal.setText(no);
		if(TextUtils.isEmpty(message)){
			tv_message.setVisibility(View.GONE);
			btn_canal.setVisibility(View.GONE);
		}
		// The cancel button is hidden whatever the message is, so only OK shows and the no label
		// is never seen.
		btn_canal.setVisibility(View.GONE);
		tv_title.setText(title);
		tv_message.setTextSize(Float.valueOf(textps));
		tv_message.setText(message);
		btn_canal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This is the only variant that skips the callback when no listener is set.
				if(listener!=null) {
					listener.okClick(v);
				}
			}
		});
	}

	/**
	 * One-button variant that labels OK with sure and always hides the cancel button and
	 * tv_layout. Any exception from show() is printed and execution continues.
	 */
	public void showDialog(Context context, String title, String message,String sure){
		alertDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = alertDialog;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		alertDialog.setCancelable(false);
		try{
			if (!alertDialog.isShowing()) {
				alertDialog.show();
			}
		}catch (Exception exception){
			exception.printStackTrace();
		}
		alertDialog.getWindow().setContentView(view);
		TextView tv_layout = (TextView) view.findViewById(R.id.tv_layout);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		btn_ok = (Button) view.findViewById(R.id.update_dialog_ok);
		btn_canal = (Button) view.findViewById(R.id.update_dialog_canal);
		btn_ok.setText(sure);
		if(TextUtils.isEmpty(message)){
			tv_message.setVisibility(View.GONE);
			btn_canal.setVisibility(View.GONE);
		}
		btn_canal.setVisibility(View.GONE);
		tv_layout.setVisibility(View.GONE);
		tv_title.setText(title);
		tv_message.setText(message);
		// equals is called on message and title, so both must be non-null here; an empty title
		// also hides the title view.
		if (message.equals("")) {
			tv_message.setVisibility(View.GONE);
		}
		if (title.equals("")){
			tv_title.setVisibility(View.GONE);
		}
		btn_canal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.okClick(v);
			}
		});
	}

	/**
	 * Message-only variant with a fixed built-in title and a single OK button.
	 */
	public void showDialog(Context context, String message){
		alertDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = alertDialog;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		alertDialog.setCancelable(false);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}

		alertDialog.getWindow().setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		btn_ok = (Button) view.findViewById(R.id.update_dialog_ok);
		btn_canal = (Button) view.findViewById(R.id.update_dialog_canal);
		btn_canal.setVisibility(View.GONE);
		tv_title.setText("温馨提示");
		tv_message.setText(message);
		btn_canal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.okClick(v);
			}
		});
	}
	/**
	 * Closes only the latest dialog, and only if it is showing; this is a no-op before any
	 * showDialog call.
	 */
	public void dismiss(){
		if(alertDialog!=null&&alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
}
