/*
 * Lists the signed-in user's payment accounts and lets the user pick one to return to the caller.
 * It also offers add, edit and delete through PaymentAccountSettingActivity. initView reads the
 * user id, attaches an adapter over mAccountBeanList to the pull-to-refresh list, and starts
 * doDownload. A pull-down also calls doDownload, and FinishRefresh closes the spinner separately
 * after one second. mAccountBeanList is the one list shared by the adapter, the download callback,
 * the click handlers and the delete callback, and each change to it is followed by
 * notifyDataSetChanged.
 */
package com.dm.xlj.ui.income;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.AccountSettingsAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.AccountBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener {
	private PullToRefreshListView lv_account_setting;
	private AccountSettingsAdapter mAccountAdapter;
	private ArrayList<AccountBean> mAccountBeanList;
	private TextView normal_title_text;
	private ImageView left_title_back;
	private TextView tv_add_account;
	/**
	 * 2002 is the result code CashAdvanceActivity checks for when it opens this screen to pick an
	 * account.
	 */
	private int RESULT_CODE = 2002;
	/**
	 * Request code for both adding and editing. After a successful save,
	 * PaymentAccountSettingActivity returns 7004 with a true "boolean" extra, and either case
	 * triggers a reload.
	 */
	private int ADD_QUEST_CODE = 7003;
	private int ADD_RESULT_CODE = 7004;
	private String userId;
	private SharedPreferences user;
	/**
	 * Each OKHttpCommons request takes this as its first argument, and it is set to false right
	 * after. So it is true only for the first request and for the first request after a delete is
	 * chosen.
	 */
	private boolean show = true;

	@Override
	public int getLayoutID() {
		return R.layout.activity_account_settings;
	}

	@Override
	public void initView() {

		// An empty userId here makes every later download stop at the user-ID error toast.
		user = getSharedPreferences("USER", Context.MODE_PRIVATE);
		userId = user.getString("userId", "");

		normal_title_text = (TextView) findViewById(R.id.normal_title_text);
		normal_title_text.setText("账户列表");
		left_title_back = (ImageView) findViewById(R.id.left_title_back);
		tv_add_account = (TextView) findViewById(R.id.tv_add_account);

		lv_account_setting = (PullToRefreshListView) findViewById(R.id.lv_account_setting);
		mAccountBeanList = new ArrayList<>();
		setRefresh();
		mAccountAdapter = new AccountSettingsAdapter(this, mAccountBeanList, R.layout.activity_account_setting_listview_item);
		lv_account_setting.setAdapter(mAccountAdapter);

		// Runs after the adapter is attached, because the download callback refreshes
		// mAccountAdapter.
		doDownload();

	}

	@Override
	public void getData() {

	}

	@Override
	public void initEvent() {

		lv_account_setting.setOnItemClickListener(this);
		tv_add_account.setOnClickListener(this);
		left_title_back.setOnClickListener(this);
		// The long-click listener goes on the inner ListView. It returns true, so a long press
		// does not also fire onItemClick, which would return the account and close the screen.
		lv_account_setting.getRefreshableView().setOnItemLongClickListener(this);
	}

	@Override
	protected void doOther() {

	}

	/**
	 * 刷新
	 */
	private void setRefresh() {
		/** 设置刷新方式 */
		lv_account_setting.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		/** 刷新时允许滚动 */
		lv_account_setting.setScrollingWhileRefreshingEnabled(true);
		/** 下拉刷新 */
		lv_account_setting.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = "最近刷新时间" + DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL
				);
				// Sets the timestamp text on the start (top) loading layout only, matching
				// PULL_FROM_START.
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
				doDownload();
				// Closing the spinner is not tied to the download. FinishRefresh ends the refresh
				// after one second whether or not the reply has arrived.
				new FinishRefresh().execute();

			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tv_add_account:
				intent = new Intent(this, PaymentAccountSettingActivity.class).putExtra("add", true);
				// The "add" extra set to true puts the settings screen into add mode; edits from
				// the long-press dialog leave it out.
				startActivityForResult(intent, ADD_QUEST_CODE);
				break;
			case R.id.left_title_back:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying both the add/edit request code and 7004 can reload. Backing out
		// of the settings screen returns neither, so the list stays as it is.
		if (requestCode == ADD_QUEST_CODE && resultCode == ADD_RESULT_CODE) {
			if (data.getBooleanExtra("boolean", false)) {
				doDownload();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = getIntent();
		// The adapter position is one ahead of the list index, so position 1 reads element 0. The
		// chosen account's name, alipay and id are added to the intent that started this screen
		// and returned with 2002.
		intent.putExtra("name", mAccountBeanList.get(position - 1).getName());
		intent.putExtra("alipay", mAccountBeanList.get(position - 1).getAlipay());
		intent.putExtra("id", mAccountBeanList.get(position - 1).getId());
		setResult(RESULT_CODE, intent);
		finish();
	}

	private void doDownload() {
		if (TextUtils.isEmpty(userId)) {
			showToast(this, "获取用户ID失败");
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("CraftId", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sends the user id as CraftId. The callback parses the response data as a JSON array
			// of account objects.
			OKHttpCommons request = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1046", json.toString());
			show = false;
			request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
				@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void loadComplete(Common response) {
					// Any code other than "1" leaves the current list untouched and shows nothing.
					if (response.getResCode().equals("1")) {
						// The list is emptied and the adapter notified before parsing, so a reload
						// replaces the rows instead of appending to them.
						mAccountBeanList.clear();
						mAccountAdapter.notifyDataSetChanged();
						try {
							JSONArray jsonArray = new JSONArray(response.getResData());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.optJSONObject(i);
								AccountBean bean = new AccountBean();
								// optString gives an empty string for a missing key, so a bean is
								// still added with blank fields.
								bean.setId(jObject.optString("id"));
								bean.setAlipay(jObject.optString("alipay"));
								bean.setName(jObject.optString("name"));
								mAccountBeanList.add(bean);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mAccountAdapter.notifyDataSetChanged();

					}
				}
			});
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is shown before its content is set, because AlertDialog installs its own
		// layout when first shown and would replace a view set earlier.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Reuses a three-option layout: the first option becomes edit, the second delete, and the
		// third is hidden along with its divider.
		View v = LayoutInflater.from(this).inflate(R.layout.sex_dailog, null);
		TextView tv_man = (TextView) v.findViewById(R.id.tv_man);
		tv_man.setText("编辑");
		tv_man.setTextColor(getResources().getColor(R.color.main_tv_black));
		TextView tv_woman = (TextView) v.findViewById(R.id.tv_woman);
		tv_woman.setText("删除");
		tv_woman.setTextColor(getResources().getColor(R.color.main_tv_black));
		TextView tv_confidentiality = (TextView) v.findViewById(R.id.tv_confidentiality);
		v.findViewById(R.id.view_line).setVisibility(View.GONE);
		tv_confidentiality.setVisibility(View.GONE);
		tv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mPaymentAccountIntent = null;
				if (mAccountBeanList.get(position - 1) == null) {
					showToast(AccountSettingsActivity.this, "修改信息获取失败");
				} else {
					// Opens the settings screen without the "add" extra, so it starts in edit mode
					// prefilled with this account. It uses the same request code, so a save
					// reloads the list.
					mPaymentAccountIntent = new Intent(AccountSettingsActivity.this, PaymentAccountSettingActivity.class);
					mPaymentAccountIntent.putExtra("id", mAccountBeanList.get(position - 1).getId());
					mPaymentAccountIntent.putExtra("alipay", mAccountBeanList.get(position - 1).getAlipay());
					mPaymentAccountIntent.putExtra("name", mAccountBeanList.get(position - 1).getName());
					startActivityForResult(mPaymentAccountIntent, ADD_QUEST_CODE);
					dialog.dismiss();
				}
			}
		});
		tv_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = mAccountBeanList.get(position - 1).getId();
				// Converts the adapter position to the list index before deleting.
				doDeleteAccount(id, position-1);
				// Set after the delete request has already been built, so it affects the next
				// request, not this one.
				show = true;

				dialog.dismiss();
			}
		});
		dialog.getWindow().setContentView(v);
		return true;
	}


	private void doDeleteAccount(String id, final int position){
		// The bean is captured when the request is sent, and the callback removes that object
		// rather than whatever sits at the index when the reply arrives.
		final AccountBean deleted = mAccountBeanList.get(position);
		JSONObject json = new JSONObject();
		try {
			json.put("Id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OKHttpCommons request = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1048", json.toString());
		show = false;
		request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void loadComplete(Common response) {
				if (response.getResCode().equals("1")) {
					mAccountBeanList.remove(deleted);
					mAccountAdapter.notifyDataSetChanged();
				}
				// The server message is shown on success and on failure alike; on failure the list
				// is unchanged.
				showToast(AccountSettingsActivity.this, response.getResMsg());
			}
		});
	}


	/**
	 * 完成刷新
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * Sleeps one second off the main thread, so onPostExecute can then end the refresh on the
		 * main thread.
		 */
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
			lv_account_setting.onRefreshComplete();
		}
	}

}
