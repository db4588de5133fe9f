/*
 * Posts code and json as form fields with OkHttpUtils and hands each parsed reply, as a Common, to
 * a listener, showing a progress dialog only when asked. The constructor stores the flag and
 * context, prepares the dialog and starts the request at once. The listener is attached afterwards
 * with setLoadDataComplete and is read when the reply is parsed. No resCode check is made, so the
 * listener sees server-side failures too, while transport and parse errors close the dialog and
 * show a toast.
 */
package com.dm.xlj.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.dm.xlj.util.MakeToast;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpCommons {
	/**
	 * Null until setLoadDataComplete runs; onResponse skips it while null.
	 */
	private isLoadDataListener loadLisneter;

	private Context context;
	private ProgressDialog progressDialog;

	/**
	 * When false, the dialog is still built and later dismissed, but it is never shown.
	 */
	private  boolean show;
	/**
	  * 网络请求的公用方法
	 * @param show 是否显示进度对话框
	 * @param context context
	 * @param Url url
	 * @param code code
	 * @param json json数据
	 */
	public OKHttpCommons(boolean show, Context context, String Url, String code, String json) {
		this.context = context;
		// Stored before showProgressDialog, which reads it to decide whether to show the dialog.
		this.show = show;
		showProgressDialog();
		loadData(Url, code,json);
	}


	/**
	 * 开启网络请求
	 * @param Url url
	 * @param code code
	 * @param json json
	 */

    private void loadData(String Url, String code, String json) {
        Log.e("http_log", "loadData: 成交额+++"+Url+";code="+code+";json="+json);
        OkHttpUtils
                .post()
                .addParams("code", code)
                .addParams("json", json)
                .url(Url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                            MakeToast.showToast(context,"系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("http_log", "loadData: 成交额+++response=="+response);
                        // Dismissed before parsing, so the dialog is gone whether parsing succeeds
                        // or fails, and while the listener runs.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResData(jsonObject.getString("resData"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            // Forwarded whatever resCode says, so the listener must tell success
                            // from failure itself.
                            if (loadLisneter != null) {
                                loadLisneter.loadComplete(common);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures show the busy toast; the dialog was already closed
                            // above.
                            MakeToast.showToast(context,"系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

	/**
	 * 给控制器设置网络回调接口
	 * @param dataComplete dataComplete
	 */
	public void setLoadDataComplete(isLoadDataListener dataComplete) {
		loadLisneter = dataComplete;
	}

	/**
	 * 网络回调接口
	 */
	public interface isLoadDataListener {
		/**
		 * 加载完成的回调方法
		 * @param info info
		 */
		void loadComplete(Common info);
	}

	/**
	  * 显示进度对话框
	 */
	private void showProgressDialog() {
		// Reuses a dialog if one exists. On a new instance the field is null, so one is built from
		// context, which the constructor must already have set.
		if (progressDialog==null) progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载...");
		if(show){
			progressDialog.show();
        }

	}

}
