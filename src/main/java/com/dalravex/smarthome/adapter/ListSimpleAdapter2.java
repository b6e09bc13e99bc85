/*
 * Adapts a list of maps to rows the same way as ListSimpleAdapter, resolving "image" names to
 * resource ids and syncing R.id.label check state with the ListView choice mode. It also gives
 * each row a background from RandomSelectionColor.selectColor(position, num) whenever num is zero
 * or more. The selected row is marked with the color resource zyt_tabText_click, applied once by
 * styleInitSetting or on demand by setSelectStyle. Both paths share selectPosition and initial.
 */
package com.dalravex.smarthome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;

import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class ListSimpleAdapter2 extends SimpleAdapter {
	/**
	 * -1 means nothing is selected.
	 */
	private int selectPosition = -1;
	/**
	 * This stays true until styleInitSetting has painted the selected row once.
	 */
	private boolean initial = true;
	Context _context;
	/**
	 * num defaults to 0, so per-row coloring is on unless a caller sets a negative value.
	 */
	public int num;
	private RandomSelectionColor selectionColor = new RandomSelectionColor();
	/**
	 * This is the same list given to super, so setImage's replacements are what gets bound.
	 */
	private List<? extends Map<String, ?>> _data;

	public ListSimpleAdapter2(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this._data = data;
		this._context = context;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		setImage(position);
		View v = super.getView(position, convertView, parent);
		setCheckedDropDownView(v, position, parent);
		// The per-row color is set before styleInitSetting, so a highlight painted on this call
		// replaces it.
		if (num >= 0)
			v.setBackgroundResource((selectionColor.selectColor(position, num)));
		// 修饰样式的初始化状态
		styleInitSetting(position, convertView, parent, v);
		return v;
	}

	/**
	 * An Integer value is left as is, and a null or empty value changes nothing. Unlike
	 * ListSimpleAdapter, no "imageName" entry is stored.
	 */
	@SuppressWarnings("unchecked")
	private void setImage(int position) {
		Map<String, Object> map = (Map<String, Object>) _data.get(position);
		if (map.containsKey("image")) {
			String img = "";
			if (map.get("image") != null
					&& !TextUtils.isEmpty(map.get("image").toString())) {
				if (map.get("image") instanceof Integer)
					return;
				img = map.get("image").toString();
			}
			if (!TextUtils.isEmpty(img)) {
				map.put("image",
						IconUtil.get_ImageRSID(
								_context, img));
			}
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		setImage(position);
		View v = super.getDropDownView(position, convertView, parent);
		// 以下代码用于解决单选选中条目是选中状态不同步的问题。
		setCheckedDropDownView(v, position, parent);
		return v;
	}

	/**
	 * 此函数用于解决单选时选中条目是选中状态不同步的问题。
	 * 
	 * @param v
	 * @param position
	 * @param parent
	 */
	private void setCheckedDropDownView(View v, int position, ViewGroup parent) {
		if (parent instanceof ListView) {
			if (((ListView) parent).getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
				// The focused selection wins, and the checked position is used only when the
				// selection is negative.
				int checkPostion = ((ListView) parent)
						.getSelectedItemPosition();
				if (checkPostion < 0) {
					checkPostion = ((ListView) parent).getCheckedItemPosition();
				}
				// A row whose root view is the label is skipped.
				if (v.getId() != R.id.label) {
					View checkview = v.findViewById(R.id.label);
					if (checkview != null && (checkview instanceof Checkable)) {
						if (checkview instanceof CheckedTextView) {
							((CheckedTextView) checkview)
									.setCheckMarkDrawable(R.drawable.zyt_radio);
						}
						// The matching row is checked in both the view and the ListView, and every
						// other row is unchecked so recycled views stay in sync.
						if (checkPostion == position) {
							((Checkable) checkview).setChecked(true);
							((ListView) parent).setSelected(true);
							((ListView) parent).setSelection(position);
							((ListView) parent).setItemChecked(position, true);
							((ListView) parent).refreshDrawableState();
						} else {
							((Checkable) checkview).setChecked(false);
							((ListView) parent).setItemChecked(position, false);
						}
					}
				}
			} else if (((ListView) parent).getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
				// Multiple-choice mode only sets the check mark drawable.
				if (v instanceof CheckedTextView) {
					((CheckedTextView) v)
							.setCheckMarkDrawable(R.drawable.zyt_checked);
				} else {
					View checkview = v.findViewById(R.id.label);
					if (checkview != null
							&& (checkview instanceof CheckedTextView)) {
						((CheckedTextView) checkview)
								.setCheckMarkDrawable(R.drawable.zyt_checked);
					}
				}
			}
		}
	}

	/**
	 * Both branches paint v and neither clears a background; when num is zero or more, getView has
	 * already reset a recycled row with its per-row color.
	 */
	private void styleInitSetting(int position, View convertView,
			ViewGroup parent, View v) {
		if (convertView != null) {
			if ((selectPosition == position) && (initial)) {
				v.setBackgroundResource(R.color.zyt_tabText_click);
				initial = false;
			}
		} else {
			if ((parent instanceof GridView || parent instanceof ListView)
					&& selectPosition == position && (initial)) {
				v.setBackgroundResource(R.color.zyt_tabText_click);
				initial = false;
			}
		}
	}

	/**
	 * index is an attached child index, not a data position.
	 */
	public void clearItemStyle(ViewGroup viewgroup, int index) {
		if (viewgroup.getChildAt(index).getBackground() != null) {
			viewgroup.getChildAt(index).setBackgroundResource(0);
		}
	}

	/**
	 * 用于设置选中项，并改变选中项样式，此函数仅适用于ListView、GridView不适合Spinner。
	 * 
	 * @param viewgroup
	 * @param index
	 */
	public void setSelectStyle(ViewGroup viewgroup, int index) {
		if (viewgroup == null)
			return;
		// Only a child whose index matches updates selectPosition; if index is past the child
		// count, all children are cleared and the old value remains.
		if (viewgroup instanceof ListView) {
			for (int i = 0; i < viewgroup.getChildCount(); i++) {
				View v = viewgroup.getChildAt(i);
				if (index == i) {
					selectPosition = index;
					v.setBackgroundResource(R.color.zyt_tabText_click);
				} else {
					v.setBackgroundResource(0);
				}
			}
		} else {
			for (int i = 0; i < viewgroup.getChildCount(); i++) {
				View v = viewgroup.getChildAt(i);
				if (index == i) {
					selectPosition = index;
					v.setBackgroundResource(R.color.zyt_tabText_click);
				} else {
					v.setBackgroundResource(0);
				}
			}
		}
	}

	/**
	 * The chosen child gets the caller's rsID, and every other attached child is cleared.
	 */
	public void setSelectStyle(ViewGroup viewgroup, int index, int rsID) {
		if (viewgroup == null)
			return;
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View v = viewgroup.getChildAt(i);
			if (index == i) {
				selectPosition = index;
				v.setBackgroundResource(rsID);
			} else {
				v.setBackgroundResource(0);
			}
		}
	}
}
