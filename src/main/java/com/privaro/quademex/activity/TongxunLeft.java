/*
 * Reads the device call log into Tonghuajilu records and lists each entry's name, number and time.
 * getCallLogs walks the provider cursor and turns the call type, date, cached name and duration
 * into display strings. initData binds the result to the list only when at least one entry exists.
 * Tapping an entry sends its name and number back to the host activity with result code 2 and
 * finishes that activity.
 */
package com.privaro.quademex.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.beans.Tonghuajilu;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TongxunLeft extends Fragment {

	private View view;

	private ListView tonghuajialu_listView1;

	private List<Tonghuajilu> list;
	private TextView tongxun_left_textview;
	private boolean istrue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tongxunlu_left, container, false);

		initData();
		return view;
	}

	private void initData() {
		// Any exception from the query, the parsing or the binding is only printed. In that case
		// the list gets no adapter.
		try {

			list = getCallLogs(getActivity());

			// An empty log leaves the ListView without an adapter or click listener.
			if (list.size() > 0) {
				tonghuajialu_listView1 = (ListView) view
						.findViewById(R.id.tonghuajialu_listView1);

				tonghuajialu_listView1.setAdapter(new tonghuaAdapter(list));

				tonghuajialu_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Tonghuajilu jilu = (Tonghuajilu) tonghuajialu_listView1
								.getAdapter().getItem(position);

						Intent intent = new Intent();
						intent.putExtra("kehu_name", jilu.getName());
						intent.putExtra("kehu_number", jilu.getNumber());

						// The caller receives result code 2 with the extras "kehu_name" and
						// "kehu_number".
						getActivity().setResult(2, intent);
						getActivity().finish();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public List<Tonghuajilu> getCallLogs(Context context) {

		List<Tonghuajilu> tonghuajilus = new ArrayList<Tonghuajilu>();

		String number, name, duration, calldate;
		String type;
		// A null projection, selection and sort order return every column and every row in the
		// provider's default order.
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, null, null, null, null);
		// The cursor is closed on every path, an exception mid-loop included.
		try {
			while (cursor.moveToNext()) {
				number = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));

				// TYPE is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException. Type codes other than incoming, outgoing and missed all
				// get the fourth label.
				switch (Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.TYPE)))) {
				case CallLog.Calls.INCOMING_TYPE:
					type = "呼入";
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					type = "呼出";
					break;
				case CallLog.Calls.MISSED_TYPE:
					type = "未接";
					break;
				default:
					type = "挂断";
					break;
				}

				// The pattern has no year and uses the default time zone and locale. A new
				// formatter is built for each row.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				// DATE holds epoch milliseconds. The imported java.sql.Date is used here only as a
				// java.util.Date.
				java.util.Date dt = new Date(Long.parseLong(cursor
						.getString(cursor
								.getColumnIndexOrThrow(CallLog.Calls.DATE))));
				calldate = format.format(dt);

				name = cursor.getString(cursor
						.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));

				duration = cursor.getString(cursor
						.getColumnIndexOrThrow(CallLog.Calls.DURATION));

				tonghuajilus.add(new Tonghuajilu(number, type, calldate, name,
						duration));
			}
		} finally {
			cursor.close();
		}
		return tonghuajilus;

	}

	/**
	 * Adapter over a fixed list. It is not notified of changes, so the list must not be changed
	 * after binding.
	 */
	class tonghuaAdapter extends BaseAdapter {

		List<Tonghuajilu> list;
		LayoutInflater inflater;

		public tonghuaAdapter(List<Tonghuajilu> list) {
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids are not stable across different lists.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag and skips inflation and the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tonghuajilu_list_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.textView1_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.textView2_number);
				holder.time = (TextView) convertView
						.findViewById(R.id.textView1_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Tonghuajilu tonghuajilu = list.get(position);

			holder.name.setText(tonghuajilu.getName());
			holder.number.setText(tonghuajilu.getNumber());
			holder.time.setText(tonghuajilu.getTime());

			return convertView;
		}

		class ViewHolder {
			TextView name, number, time;
		}

	}
}
