/*
 * Shows a paged list of the user's works for one work type, taken from the launching intent's
 * "bundle" extra under "type". The list supports pull-down reload, pull-up paging, keyword search,
 * confirmed delete, and adding through a child screen. Browsing posts request code "1078" with
 * page, and search posts "1024" with searchPage and searchText. Both modes fill the same mList and
 * adapter, and the search bar's visibility decides which one a pull uses. A reply for page 0
 * replaces the list; a later page appends to it. The user id comes from SharedPreferences "USER".
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ReplyWorkManagerAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.ReplyWorkManagerBean;
import com.dm.xlj.bean.WorkTypeBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkManagerListActivity extends BaseActivity implements ReplyWorkManagerAdapter
		.OnDeleteClickListener, ReplyWorkManagerAdapter.OnItemClickListener, TextView.OnEditorActionListener {
	private ImageView left_title_back;
	private TextView normal_title_text;
	private ImageView right_title_image;
	private ImageView right_title_text;
	private PullToRefreshListView lv_works_manager;
	private List<ReplyWorkManagerBean> mList;
	private ReplyWorkManagerAdapter mAdapter;
	/**
	 * Passed as the first OKHttpCommons argument and then cleared, so only the first request of
	 * any kind (load, search or delete) gets true.
	 */
	private boolean show = true;
	/**
	 * Zero-based page of the normal list; page 0 clears mList before adding, so a pull-down after
	 * paging to 3 resets to 0 and rebuilds from scratch.
	 */
	private int page = 0;
	/**
	 * Matched in onActivityResult to reload after the add screen returns.
	 */
	private int requestcode = 3489;
    private RelativeLayout mRl_title;
    private EditText mSearch_edit;
    /**
     * Last submitted query; search pulls repeat this value, not whatever is currently typed in the
     * edit box.
     */
    private String searchText = "";
    /**
     * Search page counter, reset to 0 on each new search and raised by pull-up while the search
     * bar is visible.
     */
    private int searchPage = 0;
	private TextView right_title_text1;

	@Override
	public int getLayoutID() {
		return R.layout.activity_reply_work_manager_activty;
	}

	@Override
	public void initView() {
		mList = new ArrayList<>();
		left_title_back = (ImageView) findViewById(R.id.left_title_back);
		normal_title_text = (TextView) findViewById(R.id.normal_title_text);
		normal_title_text.setText("作品管理");
		right_title_image = (ImageView) findViewById(R.id.right_title_image);
		right_title_text = (ImageView) findViewById(R.id.right_title_text);
		lv_works_manager = (PullToRefreshListView) findViewById(R.id.lv_works_manager);
		mAdapter = new ReplyWorkManagerAdapter(this, mList, R.layout
				.activity_manager_choose_litsview_item);
		lv_works_manager.setAdapter(mAdapter);
        mRl_title = ((RelativeLayout) findViewById(R.id.rl_title));
         mSearch_edit = ((EditText) findViewById(R.id.search_edit));
		right_title_text1 = ((TextView) findViewById(R.id.right_title_text1));
		assert mSearch_edit != null;
		mSearch_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Pull handling is set up before the first load, which fetches browse page 0.
		setRefresh();
		initData(page);

		///输入内容时显示搜索栏，清空时隐藏
		mSearch_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box hides the search bar, which also switches later pulls back to
				// browse paging.
				if (s.toString().length() == 0) {
					mRl_title.setVisibility(View.INVISIBLE);
				} else {
					mRl_title.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void getData() {

	}

	@Override
	public void initEvent() {
		mSearch_edit.setOnEditorActionListener(this);
		left_title_back.setOnClickListener(this);
		right_title_image.setOnClickListener(this);
		mAdapter.setOnDeleteClickListener(this);
		right_title_text.setOnClickListener(this);
		right_title_text1.setOnClickListener(this);
		mAdapter.setOnItemClickListener(this);
	}

	@Override
	protected void doOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title_back:
				// Back first closes an open search bar and only finishes the screen when it is
				// already hidden.
				if (mRl_title.getVisibility() == View.VISIBLE){
					mRl_title.setVisibility(View.INVISIBLE);
				}else {
					finish();
				}
				break;
			case R.id.right_title_image:
				// Showing the bar alone puts pulls into search mode, even before any query is
				// submitted (searchText may still be "").
				mRl_title.setVisibility(View.VISIBLE);
				break;
			case R.id.right_title_text:
				// The type is forwarded unchanged to the add screen; its result is handled in
				// onActivityResult.
				WorkTypeBean type = (WorkTypeBean) getIntent().getBundleExtra("bundle")
						.getSerializable("type");
				Bundle bundle = new Bundle();
				bundle.putSerializable("type", type);
				startActivityForResult(new Intent(WorkManagerListActivity.this,
						WorkManagerAddActivity.class).putExtra("bundle", bundle), requestcode);
				break;
			case R.id.right_title_text1:///搜索图标
				// Unlike the keyboard search action, the icon does not reject empty text.
				searchText = mSearch_edit.getText().toString();
				searchPage = 0;
				searchData(searchText);
				break;
		}
	}

	///进行搜索并加载数据
	private void searchData(String searchText) {
		JSONObject json = new JSONObject();
		SharedPreferences user = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String id = user.getString("userId", "");
		try {
			WorkTypeBean type = (WorkTypeBean) getIntent().getBundleExtra("bundle")
					.getSerializable("type");
			json.put("key", searchText);
			json.put("user_id", id);
			json.put("page", "" + searchPage);
			// The type is read from the intent on every call.
			json.put("typeId", type.getId());
			json.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("Workjson", json.toString());
		OKHttpCommons oKHttpCommons = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1024", json
				.toString());
		// Cleared only after the request object is built with the old value.
		show = false;
		oKHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void loadComplete(Common common) {
				if (common.getResCode().equals("1")) {
					// Reads the field when the reply arrives, so a pull that changed searchPage in
					// between decides whether the list is cleared.
					if (searchPage == 0) {
						mList.clear();
					}
					if (!TextUtils.isEmpty(common.getResData())) {
						Gson gson = new Gson();
						ReplyWorkManagerBean[] been = gson.fromJson(common.getResData(),
								ReplyWorkManagerBean[].class);
						List<ReplyWorkManagerBean> beanList = Arrays.asList(been);
						mList.addAll(beanList);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// A non-"1" code leaves the list untouched and only relabels the pull-up
					// footer.
					String label = "没有更多作品啦";
					lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
				}
				showToast(WorkManagerListActivity.this, common.getResMsg());
				// Ends the pull indicator once the reply is handled; FinishRefresh may already
				// have ended it.
				lv_works_manager.onRefreshComplete();
			}
		});
	}

	/**
	 * Waits one second on a background thread, then ends the pull animation on the UI thread, so
	 * the indicator closes even when a reply is slow or never calls back.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The view may not have been assigned when the task finishes.
			if (lv_works_manager != null) {
				lv_works_manager.onRefreshComplete();
			}
		}
	}

	private void setRefresh() {
		// Set a listener to be invoked when the list should be refreshed.
		lv_works_manager.setMode(PullToRefreshBase.Mode.BOTH);
		lv_works_manager.setScrollingWhileRefreshingEnabled(true);
		lv_works_manager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = "最近刷新时间" + DateUtils.formatDateTime(WorkManagerListActivity.this,
						System.currentTimeMillis(), DateUtils
								.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // A visible search bar means search mode, so the pull restarts the last query
                // instead of the browse list.
                if (mRl_title.getVisibility() == View.VISIBLE){///该条件成立的话表示正在搜索
                    searchPage = 0;
                    searchData(searchText);
                }else {
                    page = 0;
                    initData(page);
                }
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = "最近加载时间" + DateUtils.formatDateTime(WorkManagerListActivity.this,
						System.currentTimeMillis(), DateUtils
								.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                if (mRl_title.getVisibility() == View.VISIBLE){///该条件成立的话表示正在搜索
                    // The counter is raised before the request, so a pull from page 1 asks for
                    // page 2.
                    searchPage  = searchPage + 1;
                    searchData(searchText);
                }else {
                    page++;
                    initData(page);
                }
				// The one-second timer runs in parallel with the request, whichever finishes first
				// ends the animation.
				new FinishRefresh().execute();
			}
		});
	}

	@Override
	public void onDeleteClick(ViewHolder viewHolder, ReplyWorkManagerBean bean) {
		final BaseDialog dialog = new BaseDialog();
		dialog.showDialog(this, "确定要删除该作品？", "删除");
		dialog.setOnDialogListener(new BaseDialog.DialogListener() {
			@Override
			public void okClick(View v) {
				// The bean captured from the clicked row is deleted only after the dialog's
				// confirm button.
				deleteData(bean);

			}
		});
	}

	@Override
	public void onItemClick(ViewHolder viewHolder, ReplyWorkManagerBean bean) {
		// The detail screen receives the bean's id under "projectId".
		startActivity(new Intent(this, WorkDetailActivity.class).putExtra("projectId",
				bean.getId()));
	}

	/**
	 * Unlike searchData, the page is a final parameter captured by the callback, so each reply
	 * checks the page it asked for.
	 */
	public void initData(final int page) {
		JSONObject json = new JSONObject();
		SharedPreferences user = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String id = user.getString("userId", "");
		try {
			WorkTypeBean type = (WorkTypeBean) getIntent().getBundleExtra("bundle")
					.getSerializable("type");
			// Browse uses the keys "craft_Id" and "classId", while search sends the same values as
			// "user_id" and "typeId".
			json.put("craft_Id", id);
			json.put("classId", type.getId());
			json.put("page", "" + page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("Workjson", json.toString());
		OKHttpCommons oKHttpCommons = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1078", json
				.toString());
		show = false;
		oKHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void loadComplete(Common common) {
				if (common.getResCode().equals("1")) {
					// Page 0 replaces the list, and for example page 2 appends after pages 0 and
					// 1.
					if (page == 0) {
						mList.clear();
					}
					// An empty data string on success still clears page 0, leaving an empty list.
					if (!TextUtils.isEmpty(common.getResData())) {
						Gson gson = new Gson();
						ReplyWorkManagerBean[] been = gson.fromJson(common.getResData(),
								ReplyWorkManagerBean[].class);
						List<ReplyWorkManagerBean> beanList = Arrays.asList(been);
						mList.addAll(beanList);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					String label = "没有更多作品啦";
					lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
				}
				// Here the pull ends before the toast, the reverse of searchData's order.
				lv_works_manager.onRefreshComplete();
				showToast(WorkManagerListActivity.this, common.getResMsg());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned intent triggers a reload, so cancelling the add screen without data
		// keeps the current list and page.
		if (requestCode == requestcode && data != null) {
			page = 0;
			initData(0);
		}
	}

	public void deleteData(ReplyWorkManagerBean bean) {
		JSONObject json = new JSONObject();
		SharedPreferences user = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String id = user.getString("userId", "");
		try {
			json.put("craft_Id", id);
			// Request "1079" identifies the work by the bean's id.
			json.put("Id", bean.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OKHttpCommons oKHttpCommons = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1079", json
				.toString());
		show = false;
		oKHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void loadComplete(Common common) {
				if (common.getResCode().equals("1")) {
					// Removes the first element equal to bean, and only after the server returns
					// "1"; on failure the row stays and only the message is shown.
					mList.remove(bean);
					mAdapter.notifyDataSetChanged();
				}
				showToast(WorkManagerListActivity.this, common.getResMsg());
			}
		});
	}
	///重写物理返回键进行相应的事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the search bar open hides it and consumes the key; otherwise the screen
		// finishes and the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRl_title.getVisibility() == View.VISIBLE){
				mRl_title.setVisibility(View.INVISIBLE);
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// Trimmed text decides emptiness, but the untrimmed text is what gets sent.
				if (!TextUtils.isEmpty(mSearch_edit.getText().toString().trim())) {
					searchText = mSearch_edit.getText().toString();
					searchPage = 0;
					searchData(searchText);
				} else {
					MakeToast.showToast(this, "请输入要查找的内容");
				}
				break;
		}
		// Returns true for every action, so the keyboard's default handling never runs here.
		return true;
	}
}
