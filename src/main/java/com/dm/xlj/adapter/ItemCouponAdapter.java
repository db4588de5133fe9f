/*
 * ListView adapter that renders one coupon per row from the list it was given. getView inflates a
 * row only when there is no view to reuse, and otherwise takes the ViewHolder the row stored as
 * its tag. The coupon's type chooses the content: type "2" shows the reduce amount and the
 * spending threshold, and every other type shows the denomination. changeCouponSize writes the
 * price with a small currency sign and a larger amount straight into the price TextView.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.CouponsBean;
import com.dm.xlj.util.MathUtils;

import java.util.ArrayList;

public class ItemCouponAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes show on the next getView.
	 */
	private ArrayList<CouponsBean> list_coupon;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public ItemCouponAdapter(Context context, ArrayList<CouponsBean> list_coupon) {
		this.mContext = context;
		this.list_coupon = list_coupon;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_coupon.size();
	}

	@Override
	public Object getItem(int position) {
		return list_coupon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new ViewHolder tags itself onto the view in its constructor, which is why getTag works
		// on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lv_coupon, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CouponsBean couponbean = list_coupon.get(position);
		// Exact string compare, so any value other than "2" takes the general branch. A null type
		// throws here.
		if (couponbean.getType().equals("2")) {
			changeCouponSize(couponbean.getReduce(),viewHolder.tv_price);
			viewHolder.tv_coupon_title.setText("店铺满减券");
			viewHolder.tv_coupon_full.setText("满" + couponbean.getFull()+"可以使用");
		} else {
			changeCouponSize(couponbean.getDenomi(),viewHolder.tv_price);
			viewHolder.tv_coupon_title.setText("店铺通用券");
			viewHolder.tv_coupon_full.setText(couponbean.getDenomi() + "元通用券");
		}
		viewHolder.tv_coupon_time.setText("试用期限" + couponbean.getBegin_time() + "/" + couponbean.getEnd_time());
		return convertView;
	}

	private SpannableStringBuilder changeCouponSize(String price, TextView tv) {
		// The text is the sign, a space, then the price. Example: "50" gives "¥ 50", length 4.
		SpannableStringBuilder builder = new SpannableStringBuilder("\u00A5 " + price);
		//设置文字尺寸(设置默认单位为px),最后一个参数有三个选项:Spannable.SPAN_INCLUSIVE_EXCLUSIVE(前面包括后面不包括)
		builder.setSpan(new AbsoluteSizeSpan(MathUtils.pxToSp(24, BaseActivity.getScreenWidth())), 0,
				1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The first span covers index 0, the sign. This one covers 2 to the end, the amount. The
		// space at index 1 keeps the view's own size.
		builder.setSpan(new AbsoluteSizeSpan(MathUtils.pxToSp(50, BaseActivity.getScreenWidth())), 2, builder.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		tv.setText(builder);
		return builder;
	}

	class ViewHolder {
		TextView tv_price;
		TextView tv_coupon_title;
		TextView tv_coupon_time;
		TextView tv_coupon_full;

		public ViewHolder(View convertView) {
			tv_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
			tv_coupon_full = (TextView) convertView.findViewById(R.id.tv_coupon_full);
			tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
			tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			// Storing the holder on the view lets getView fetch it again when the view is reused.
			convertView.setTag(this);
		}
	}
}
