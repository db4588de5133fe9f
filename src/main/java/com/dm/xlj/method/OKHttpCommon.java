/*
 * Sends form POST requests with OkHttpUtils and turns each JSON reply into a Common holding
 * resCode, resMsg and resData. Each constructor starts its request at once: most store the
 * context, open a spinner through showProgressDialog and call a matching load method that builds
 * the form fields, while one constructor skips the dialog. The shared progressDialog field lets
 * the callbacks close it. The caller attaches an isLoadDataListener with setLoadDataComplete after
 * construction, and the listener is read when a reply is parsed. Only loadData and loadDataQuietly
 * check resCode; the other load methods forward every parsed reply.
 */
package com.dm.xlj.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.dm.xlj.util.MakeToast;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.builder.PostFormBuilder;
import com.tallera.utils.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpCommon {
    /**
     * Receives each parsed reply and is null until setLoadDataComplete runs; loadData and
     * loadDataQuietly skip it while null, but the LoadData overloads call it directly.
     */
    private OKHttpCommon.isLoadDataListener loadLisneter;

    /**
     * Set by every constructor except the quiet one; it is used to build the dialog and to show
     * toasts.
     */
    private Context context;
    /**
     * Built by showProgressDialog in each constructor that takes a context; the callbacks dismiss
     * it on success, server failure and parse failure alike.
     */
    private ProgressDialog progressDialog;

    /**
     * 网络请求的公用方法
     *
     * context context
     * url     url
     * code    code
     * json    json数据
     */
    public OKHttpCommon(Context context, String Url, String code, String json) {
        // The context has to be stored before showProgressDialog, which builds the dialog from it;
        // the request starts inside the constructor, so the listener can only be set on the new
        // object afterwards.
        this.context = context;
        showProgressDialog();
        loadData(Url, code, json);
    }

    /**
     * 开启网络请求
     *
     * @param Url
     * @param code
     * @param json
     */
    private void loadData(String Url, String code, String json) {
        Log.i("http_log", "loadData:账号密码登陆 "+Url+code);
        // Posts code and json as form fields to Url and hands the reply to the StringCallback
        // below.
        OkHttpUtils
                .post()
                .addParams("code", code)
                .addParams("json", json)
                .url(Url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request never reaches the listener; it is logged, the dialog is
                        // closed and the fixed busy toast is shown.
                        Log.i("http_log", "exception1111" + e);
                        progressDialog.dismiss();
                        MakeToast.showToast(context,"系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws JSONException unless the body is a JSON object, for example
                            // an HTML error page, which sends control to the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            // getString throws if resCode, resMsg or resData is missing; the
                            // listener is then not called, and the catch answers as onError does.
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            Log.i("http_log", "jsonObject=======" + jsonObject);
                            //共通解析
                            if (common.getResCode().equals("1")) {
                                if (loadLisneter != null) {
                                    loadLisneter.loadComplete(common);
                                }
                            } else  {
                                MakeToast.showToast(context, common.getResMsg());
                            }
                            // Runs after loadComplete returns, so the spinner stays visible while
                            // the listener handles the data.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // Same outcome as onError: the dialog closes and the busy toast is
                            // shown instead of any server message.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            MakeToast.showToast(context,"系统繁忙，请稍后再试");
                        }
                    }

                    // Only delegates to the superclass; the dialog is closed by each branch above,
                    // not here.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

    /**
     * 给控制器设置网络回调接口
     *
     * @param dataComplete dataComplete
     */
    public void setLoadDataComplete(OKHttpCommon.isLoadDataListener dataComplete) {
        // Overwrites any earlier listener, so each instance keeps exactly one.
        loadLisneter = dataComplete;
    }

    /**
     * 网络回调接口
     */
    public interface isLoadDataListener {
        /**
         * 加载完成的回调方法
         *
         * @param info
         */
        void loadComplete(Common info);
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // Creates a new dialog each time; it is called once per showing constructor, and the field
        // holds the one the callbacks later dismiss.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can close the dialog but outside touches cannot; closing it does not cancel the
        // request, so the callbacks still run and call dismiss on the already hidden dialog.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    /***
     * @param Url
     * @param code
     * @param path
     * @param file
     */
    public OKHttpCommon(Context context, String Url, String code, String path, File file) {
        // Upload variant that sends code plus one file instead of json.
        this.context = context;
        //1.显示进度条
        showProgressDialog();
        LoadData(Url, code, path, file);
    }

    /**
     * The file is added under the form field name img, with path passed as the second addFile
     * argument; no json field is sent.
     */
    public void LoadData(String Url, String code, String path, File file) {
        OkHttpUtils
                .post()
                .addParams("code", code)
                .addFile("img", path, file)
                .url(Url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        MakeToast.showToast(context,"系统繁忙，请稍后再试");                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            //共通解析
                            loadLisneter.loadComplete(common);
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            MakeToast.showToast(context,"系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }



    /***
     * @param Url
     * @param code
     * @param json json数据
     * @param icon icon
     */
    public OKHttpCommon(Context context, String Url, String code, String json, String icon) {
        // Variant that adds a third text field, icon, beside code and json.
        this.context = context;
        //1.显示进度条
        showProgressDialog();
        LoadData(Url, code, json, icon);
    }

    /**
     * icon is posted as plain text, not as a file part; otherwise the request and reply handling
     * match the file upload, including forwarding every parsed reply.
     */
    public void LoadData(String Url, String code, String json, String icon) {
        OkHttpUtils
                .post()
                .addParams("code", code)
                .addParams("json", json)
                .addParams("icon", icon)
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
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            //共通解析
                            loadLisneter.loadComplete(common);
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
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
     * 带多条文本内容的请求
     *
     * @param Url    Url
     * @param code   code
     * @param json   json
     * @param other  other
     */
    public OKHttpCommon(Context context, String Url, String code, String json, ArrayList<String> other) {
        // Variant for several text entries sent alongside code and json.
        this.context = context;
        //1.显示进度条
        showProgressDialog();
        LoadData(Url, code, json, other);
    }

    /**
     * Each entry of otherContent becomes a field content[i] in list order, so ["a","b"] adds
     * content[0]=a and content[1]=b. An empty list sends only code and json, and a null list
     * throws before the request is built.
     */
    public void LoadData(String Url, String code, String json, ArrayList<String> otherContent) {
        // The builder is kept in a variable because the loop must add fields between the url setup
        // and build().
        PostFormBuilder post = OkHttpUtils.post();
        post.url(Url)
                .addParams("code", code)
                .addParams("json", json);

        for (int i = 0; i < otherContent.size(); i++) {
            String StringKeys = "content[" + i + "]";
            post.addParams(StringKeys, otherContent.get(i));
        }
        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                MakeToast.showToast(context,"系统繁忙，请稍后再试");            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Common common = new Common();
                    common.setResCode(jsonObject.getString("resCode"));
                    common.setResMsg(jsonObject.getString("resMsg"));
                    common.setResData(jsonObject.getString("resData"));
                    //共通解析
                    loadLisneter.loadComplete(common);
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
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
     * 上传多张图片的请求
     *
     * @param Url     Url
     * @param json    json数据
     * @param urlList 图片集合
     */
    public OKHttpCommon(Context context, String Url, String code, JSONObject json, ArrayList<String> urlList) {
        //1.显示进度条
        this.context = context;
        showProgressDialog();
        LoadData(Url, code, json, urlList);
    }

    /**
     * json is turned into text with toString() and sent as one field. Each urlList string becomes
     * a text field img[i], so two entries give img[0] and img[1]; the images are referenced by
     * string, not uploaded as files.
     */
    public void LoadData(String Url, String code, JSONObject json, ArrayList<String> urlList) {
        PostFormBuilder post = OkHttpUtils.post();
        post.url(Url)
                .addParams("code", code)
                .addParams("json", json.toString());
        Log.e("person", "urlList0" + urlList.toString());
        for (int i = 0; i < urlList.size(); i++) {
            String StringKeys = "img[" + i + "]";
            post.addParams(StringKeys, urlList.get(i));
        }
        post.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        MakeToast.showToast(context,"系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            //共通解析
                            loadLisneter.loadComplete(common);
                            // Dismissed only after the listener returns; as in the other LoadData
                            // overloads, no resCode check is made.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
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
     * 上传多张图和文本内容的方法
     *
     * context  上下文
     * Url     Url
     * code    code
     * json    json
     * urlList 图片集合
     * content 文本集合
     */
    public OKHttpCommon(Context context, String Url, String code, JSONObject json, ArrayList<String> urlList, ArrayList<String> content) {
        // Variant that sends two indexed lists, images and texts, together with a JSON object.
        this.context = context;
        showProgressDialog();
        LoadData(Url, code, json, urlList, content);
    }


    /**
     * The two lists are indexed separately, so they need not match in length: two images and three
     * texts give show_img[0] to show_img[1] and show_content[0] to show_content[2]. An empty list
     * adds no fields for its group.
     */
    public void LoadData(String Url, String code, JSONObject json, ArrayList<String> urlList, ArrayList<String> content) {
        PostFormBuilder post = OkHttpUtils.post();
        post.url(Url)
                .addParams("code", code)
                .addParams("json", json.toString());
        for (int i = 0; i < urlList.size(); i++) {
            String StringKeys = "show_img[" + i + "]";
            post.addParams(StringKeys, urlList.get(i));
        }
        for (int i = 0; i < content.size(); i++) {
            String StringKeys = "show_content[" + i + "]";
            post.addParams(StringKeys, content.get(i));
        }
        post.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        MakeToast.showToast(context,"系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            //共通解析
                            loadLisneter.loadComplete(common);
                            // Closed after the listener runs; every parsed reply is forwarded
                            // whatever its resCode.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            MakeToast.showToast(context,"系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });

    }


    //写成一个不需要刷新等待框的POST方法
    public OKHttpCommon(String Url, String code, String json) {
        // No context is stored and no dialog exists here, so loadDataQuietly reports problems only
        // through the log; the listener is still attached afterwards with setLoadDataComplete.
        loadDataQuietly(Url, code, json);
    }

    /**
     * 开启网络请求
     *
     * @param Url
     * @param code
     * @param json
     */

    private void loadDataQuietly(String Url, String code, String json) {
        // Builds the same form as loadData, but neither callback touches progressDialog or
        // context, which stay null for this instance.
        OkHttpUtils
                .post()
                .addParams("code", code)
                .addParams("json", json)
                .url(Url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged; the listener is not called and the user sees
                        // nothing.
                        Log.i("http_quiet", "exception1111" + e);
                        Log.e("http_quiet", "系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Common common = new Common();
                            common.setResCode(jsonObject.getString("resCode"));
                            common.setResMsg(jsonObject.getString("resMsg"));
                            common.setResData(jsonObject.getString("resData"));
                            //共通解析
                            if (common.getResCode().equals("1")) {
                                if (loadLisneter != null) {
                                    loadLisneter.loadComplete(common);
                                }
                            } else  {
                                Log.e("http_quiet", common.getResMsg());
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, with no listener call and no
                            // toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }
}
