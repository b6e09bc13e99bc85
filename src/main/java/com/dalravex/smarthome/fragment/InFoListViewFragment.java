/*
 * Shows the system information categories as a single-choice list, each row with an icon, a title
 * and a numeric badge. Rows come from BindingUtils as maps; onCreate loads them and binds a fresh
 * adapter, and onActivityCreated styles the list and reapplies the saved selection. The static
 * mIndex carries the selected row across instances: setSelectedStyle updates it and checks that
 * row, while updateBadger raises a row's badge count and rebinds the list.
 */
package com.dalravex.smarthome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.LabelView;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 系统信息列表
 * 
 */
public class InFoListViewFragment
    extends ListFragment
{
	
	public final String Tag	= "Info";
	
	/**
	 * Rows read by the adapter under the keys "label", "image" and optional "label2"; updateBadger
	 * also reads "type" and edits these maps in place.
	 */
	private List<HashMap<String, Object>> mInfoList;
	
	/**
	 * Static, so every instance shares it and it outlives a recreated fragment; setSelectedStyle
	 * writes it and onActivityCreated reads it back.
	 */
	public static int mIndex	= 0;	//记录Info对应位置
	
	/**
	 * Replaced by a new adapter on each bindListView call; stays null while mInfoList is null,
	 * which turns setSelectedStyle into a no-op.
	 */
	ListFragmentAdapter mSimpleAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//构建消息列表
	    mInfoList = BindingUtils.getInfoList();
	    //bind列表到ui上面
	    bindListView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		/*
	     * 更新ListView中的状态为选中状态，即按钮按下去的样子
	     */
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setSelected(true);
		getListView().setFocusable(true);
		
		/*
		 * 设置ListView的背景
		 */
		getListView().setBackgroundResource(R.color.zyt_activity_background);
		/*
		 * 判断是否是pad,重写设置界面参数
		 */
		if(WorkConfig.isPad)
		{
			getListView().setLayoutParams(new FrameLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()), FrameLayout.LayoutParams.WRAP_CONTENT));
		}else{
			getListView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		setSelection(mIndex);
	}
	
	private void bindListView(){
		if (mInfoList != null){
			
			mSimpleAdapter = new ListFragmentAdapter(getActivity(), mInfoList);
	        // 列表绑定Adapter
	        setListAdapter(mSimpleAdapter);
	        /*
	         * 更新适配器Adapter中的界面内容
	         */
	        if(mSimpleAdapter != null)
	        {
	        	mSimpleAdapter.notifyDataSetChanged();
	        }
		}
	}

	public InFoListViewFragment()
	{
	}
	
	/**
	 * 
	 * adapter参数设置
	 * 
	 */
	class ListFragmentAdapter
	    extends BaseAdapter
	{
		List<HashMap<String, Object>> list;
		
		Context context;
		
		public ListFragmentAdapter(Context context, List<HashMap<String, Object>> list)
		{
			this.list = list;
			this.context = context;
		}
		
		public int getCount()
		{
			return list.size();
		}
		
		public Object getItem(int position)
		{
			return list.get(position);
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{				
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(R.id.label);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				holder.label2	= (LabelView)convertView.findViewById(R.id.label2);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			//设置角标参数信息
			if(list.get(position).containsKey("label2")){//设置数字角标
				holder.label2.setText(list.get(position).get("label2").toString());	
			}else{
				holder.label2.setText("");
			}
			
			
			holder.label.setText(list.get(position).get("label").toString());
			// The "image" value is passed as a string to IconUtil, whose result is used as the
			// drawable resource id.
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
			    String.valueOf(list.get(position).get("image"))));
			
			
			/*
	         * 更新ListView中的状态为选中状态，即按钮按下去的样子
	         */
	        if(getListView().getCheckedItemPositions().get(position))
	        {
	        	convertView.setBackgroundResource(R.color.zyt_tabText_click);
	        	convertView.setClickable(true);
	        }
			else
			{
				convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
				convertView.setClickable(false);
			}
			return convertView;
		}
	}
	
	static class ViewHolder
	{
		TextView label;
		
		ImageView image;
		
		LabelView label2;	//数字角标
	}
	
	/**
	 * Does nothing until an adapter is bound; otherwise records the position in mIndex, checks
	 * that row and redraws so getView repaints the highlight.
	 */
	public void setSelectedStyle(int position){
		if (mSimpleAdapter != null){
			mIndex = position;
			getListView().setSelection(position);
			getListView().setItemChecked(position, true);
			getListView().setSelected(true);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}
	
	public void updateBadger(String type){
		if(mInfoList != null){
			
			for (int i = 0; i < mInfoList.size(); i++) {
				String mType	= mInfoList.get(i).get("type").toString();
				// Only the first row whose type matches, ignoring case, is counted, because of the
				// break below.
				if(mType.equalsIgnoreCase(type)){
					if(mInfoList.get(i).containsKey("label2")){
						// The count is kept as a decimal string: "3" becomes "4", and a row
						// without a badge gets "1".
						int count = Integer.parseInt(mInfoList.get(i).get("label2").toString());
						count++;
						mInfoList.get(i).put("label2", String.valueOf(count));
					}else
						mInfoList.get(i).put("label2", "1");	
					// Rebinding builds a new adapter so the changed badge is drawn.
					bindListView();
					break;
				}
			}
		}
		
	}
	

}
