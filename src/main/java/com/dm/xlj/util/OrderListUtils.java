/*
 * Turns one day's merchant times into float-string hour offsets from 8, skipping times already
 * present in the user's booked list.
 */
package com.dm.xlj.util;

import com.dm.xlj.bean.CanOrderBean;

import java.util.ArrayList;

public class OrderListUtils {


	/**
	 * 排单：
	 * ①剔除已经预约的时间
	 * ②将时间转换为数值（半点记为.5）并减去8
	 *
	 * 两种情况
	 * a.无预约时间的一整天操作
	 * b.有预约时间
	 * */
	public static ArrayList<String> oneDayPrare(ArrayList<CanOrderBean> list_orderTime, int position){
		ArrayList<String> list_user = list_orderTime.get(position).getUser_time();
			ArrayList<String> list_time = list_orderTime.get(position).getMerchant_time();
			ArrayList<String> list_after = new ArrayList<>();
			if(list_user.size()==0){//当天无预约时间排单
				for (int j = 0;j<list_time.size();j++){
					String time = list_time.get(j);
					// Any "30" in the string marks a half hour, and the first two characters are
					// taken as the hour. For example, "09:30" becomes "09.5" and then 1.5, and
					// "14:00" becomes "14" and then 6.0.
					if(time.contains("30")){
						list_after.add(time.substring(0,2)+".5");
					}else {
						list_after.add(time.substring(0,2));
					}
				}

				for (int k=0;k<list_after.size();k++){
					// Float.valueOf followed by String.valueOf always yields a decimal form, so
					// "14" is stored as "6.0".
					list_after.set(k, String.valueOf(Float.valueOf(list_after.get(k))-8));
				}
			}else {//存在预约时间排单
				// Iterating backward keeps unvisited indexes valid while removing. The removal
				// edits the bean's own merchant list, so the caller's data loses the booked times.
				for (int k = list_time.size()-1;k>-1;k--){
					if(list_user.contains(list_time.get(k))){
						list_time.remove(k);
					}
				}

				for (int z = 0;z<list_time.size();z++){
					String time = list_time.get(z);
					if(time.contains("30")){
						list_after.add(time.substring(0,2)+".5");
					}else {
						list_after.add(time.substring(0,2));
					}
				}

				for (int x=0;x<list_after.size();x++){
					list_after.set(x, String.valueOf(Float.valueOf(list_after.get(x))-8));
				}
			}
		return list_after;
	}



}
