package com.evlelor.personalcenter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.kidspay.PayDialog;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.gl.R;

import java.util.ArrayList;

/**
 * The VIP offers (month, year ...): picture, title, price and original price in yuan, and a buy
 * button. Buying hands the offer to the VIP tab, which asks for login, offers the renewal or opens
 * the VIP purchase dialog.
 */
class VipGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList list;
	private final TabActivityOpenVip tab;

	VipGridAdapter(Context context, ArrayList list, TabActivityOpenVip tab) {
		this.context = context;
		this.list = list;
		this.tab = tab;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImagesInfo item = (ImagesInfo) list.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.vip_default);
		cell.addView(image);
		cell.addView(TaskDailyAdapter.text(context, item.getImageTitle(), null));
		cell.addView(TaskDailyAdapter.text(context, yuan(item.getImagePrice()) + "元", null));
		cell.addView(TaskDailyAdapter.text(context, "原价" + yuan(item.getImageOriginalPrice()) + "元", null));
		final ImagesInfo offer = item;
		View buy = TaskDailyAdapter.text(context, "购买", null);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(offer);
			}
		});
		cell.addView(buy);
		return cell;
	}

	private static String yuan(String cents) {
		try {
			return PayDialog.toYuan(Integer.parseInt(cents));
		} catch (NumberFormatException e) {
			return String.valueOf(cents);
		}
	}

	/** The chosen offer (goods id and title) goes to the VIP tab, which goes on with the purchase. */
	final void buy(ImagesInfo item) {
		Message msg = new Message();
		msg.obj = item.getImageTitle();
		try {
			msg.arg1 = Integer.parseInt(item.getImageID());
		} catch (NumberFormatException e) {
			msg.arg1 = 0;
		}
		tab.setData(msg);
		tab.setFinished(true);
	}
}
