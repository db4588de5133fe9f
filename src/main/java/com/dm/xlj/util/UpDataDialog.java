/*
 * Shows a non-cancelable progress dialog from update_app_dialog. showDialog must run before
 * setProgress, since it looks up the progress bar and text view that setProgress writes to.
 */
package com.dm.xlj.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dm.xlj.R;

public class UpDataDialog {
	private Button btn_ok;
	private AlertDialog alertDialog;
	private TextView tv_message;
	private ProgressBar progressBar;

	/**
	 * Sets the bar and shows the value as a percentage, e.g. 42 shows "42%".
	 */
	public void setProgress(int progress){
		this.progress = progress;
		progressBar.setProgress(progress);
		tv_message.setText(progress+"%");
		// Only exactly 99 closes the dialog. A jump straight from 98 to 100 leaves it open.
		if(progress == 99&&alertDialog!=null){
			dismiss();
		}
	}
	private int progress;
	public void setOnDialogListener(DialogListener listener){
		this.listener = listener;
	}
	public static DialogListener listener;

	public interface DialogListener{
		public void okClick(View v);
	}

	public void showDialog(Context context){
		alertDialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.update_app_dialog, null);
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		tv_message = (TextView) view.findViewById(R.id.dialog_massage);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}
	/**
	 * Requires showDialog first, since alertDialog is null until then.
	 */
	public void dismiss(){
		alertDialog.dismiss();
	}
}
