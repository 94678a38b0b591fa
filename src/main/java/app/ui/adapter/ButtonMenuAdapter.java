/*
 * Shows a row of text buttons built from a string array. The button at selectedPosition gets a
 * filled background and white text, and the rest are grey with the btnColor text colour. The
 * labels are copied into items at construction and again on setLabels.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.gsd.R;

import app.util.CommonHelper;

import java.util.ArrayList;

public class ButtonMenuAdapter extends BaseAdapter {

	public Context context;
	public ArrayList items;
	/**
	 * Starts at 0, so the first button is highlighted before anything is selected.
	 */
	private int selectedPosition = 0;
	public String[] labels;
	public LayoutInflater inflater = null;


	public ButtonMenuAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
		items = new ArrayList();
		for (int i = 0; i < labels.length; i++) {
			items.add(labels[i]);
		}
	}


	/**
	 * Does not call notifyDataSetChanged, so the highlight moves only on the next redraw, such as
	 * one triggered by setLabels.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}


	public void setLabels(String[] labels) {
		this.labels = labels;
		// Cleared before refilling, so old labels do not remain when the new array is shorter.
		items.clear();
		for (int i = 0; i < this.labels.length; i++) {
			items.add(this.labels[i]);
		}
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// There is no holder, so findViewById runs on every bind.
		if (convertView == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.button_menu_item, null);
		}
		TextView label = (TextView) convertView.findViewById(R.id.content_btn);

		// Appending to a builder that starts from an empty string turns the raw list element into
		// text.
		label.setText(CommonHelper.newBuilderFromString("").append(items.get(position)).toString());

		if (position == selectedPosition) {
			label.setBackgroundResource(R.drawable.button_square_bg1);
			label.setTextColor(Color.WHITE);
		} else {
			label.setBackgroundResource(R.drawable.button_square_gray);
			label.setTextColor(context.getResources().getColor(R.color.btnColor));
		}

		return convertView;
	}

}
