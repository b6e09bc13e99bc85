/*
 * Adapts a list of maps to rows, adding image lookup, check-state syncing and a one-time selection
 * highlight on top of SimpleAdapter. Before each row is bound, setImage swaps an "image" name in
 * the row map for a resource id from IconUtil. Once the row is bound, setCheckedDropDownView
 * aligns an R.id.label child with the parent ListView's choice mode. styleInitSetting then paints
 * the focus background on the row at selectPosition. setSelectPosition sets that field before
 * rendering, and setSelectStyle overwrites it while repainting the attached child views directly.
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

import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

/**
 * 此类继承SimpleAdapter，重写了getView方法，给用户提供了可被选中、焦点的item样式。
 * 直接用此Adapter类即可。
 * 如果需要自定义Adapter可继承此对象。
 * 如果不采用此对象而是重新开辟项目类型，那在每个项目adapter中写入此对象的样式处理方法。
 * 
 */
public class ListSimpleAdapter extends SimpleAdapter {
 /**
  * -1 means nothing is selected, because no adapter position equals -1 and so no row is
  * highlighted.
  */
 private int selectPosition = -1;
 /**
  * The initial highlight is applied at most once per adapter. After styleInitSetting paints the
  * selected row, later getView calls only clear it from recycled rows of other positions.
  */
 private boolean initial = true;
 Context _context;
 /**
  * This is the same list handed to super, so the map changes made by setImage are what
  * SimpleAdapter binds.
  */
 private List<? extends Map<String,?>> _data;
	   
	  public ListSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this._data = data;
			this._context=context;
		}
public void setSelectPosition(int position){
  selectPosition = position;
 }
public int getSelectPosition(){
  return selectPosition;
 }
	  
@SuppressLint("ResourceAsColor")
@Override
 public View getView(int position, View convertView, ViewGroup parent) {
  // This must run before super.getView so that the binder sees the resolved resource id rather
  // than the name.
  setImage(position);
  View v = super.getView(position, convertView, parent);
  setCheckedDropDownView(v, position, parent);
  //修饰样式的初始化状态
  styleInitSetting(position, convertView, parent, v);
  return v;
 }

/**
 * An Integer value is taken as already resolved and left alone. A null or empty value leaves the
 * map untouched. Any other value is looked up through IconUtil, and the name is kept under
 * "imageName".
 */
private void setImage(int position){
  @SuppressWarnings("unchecked")
	Map<String,Object> map=(Map<String,Object>) _data.get(position);
  if(map.containsKey("image")){
	  String img="";
	  if(map.get("image")!=null&&!TextUtils.isEmpty(map.get("image").toString())){
		if(map.get("image") instanceof Integer)
		 return;   
		 img=map.get("image").toString();
	  }
		  if(!TextUtils.isEmpty(img)){
		  map.put("image",IconUtil.get_ImageRSID(_context,img));
		  map.put("imageName", img);
		 } 
	  }
  }

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
	 // The image is resolved here too, because a Spinner drop-down binds rows through this path
	 // rather than getView.
	 setImage(position);
	View v = super.getDropDownView(position, convertView, parent);
	// 以下代码用于解决单选选中条目是选中状态不同步的问题。
	setCheckedDropDownView(v, position, parent);
	return v;	
}
/**
 * 此函数用于解决单选时选中条目是选中状态不同步的问题。
 * @param v
 * @param position
 * @param parent
 */
private void setCheckedDropDownView(View v, int position, ViewGroup parent){
	if(parent instanceof ListView){
		if(((ListView)parent).getChoiceMode() == ListView.CHOICE_MODE_SINGLE){
			// The focused selection is preferred; a negative position means there is none, so the
			// checked item position is used instead.
			int checkPostion = ((ListView)parent).getSelectedItemPosition();
			if(checkPostion<0){
				checkPostion = ((ListView)parent).getCheckedItemPosition();
			}
			// Only a label nested inside the row is handled; a row whose root view is the label is
			// left as is.
			if(v.getId() != R.id.label){
				View checkview = v.findViewById(R.id.label);
				if(checkview != null && (checkview instanceof Checkable)){
					if(checkview instanceof CheckedTextView){
						((CheckedTextView)checkview).setCheckMarkDrawable(R.drawable.zyt_radio);
					}
					// The matching row checks itself and pushes the check into the ListView. Every
					// other row is unchecked, so a recycled view does not keep a stale check.
					if(checkPostion == position){
						((Checkable)checkview).setChecked(true);
						((ListView)parent).setSelected(true);
						((ListView)parent).setSelection(position);
						((ListView)parent).setItemChecked(position, true);
						((ListView)parent).refreshDrawableState();			
					}else{
						((Checkable)checkview).setChecked(false);
						((ListView)parent).setItemChecked(position, false);
					}
				}
			}
		}else if(((ListView)parent).getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE){
			// In multiple-choice mode only the check mark drawable is set, and the checked state
			// is left to the ListView.
			if(v instanceof CheckedTextView){
				((CheckedTextView)v).setCheckMarkDrawable(R.drawable.zyt_checked);
			}else{
				View checkview = v.findViewById(R.id.label);
				if(checkview != null && (checkview instanceof CheckedTextView)){
					((CheckedTextView)checkview).setCheckMarkDrawable(R.drawable.zyt_checked);
				}
			}
		}
	}
}

/**
 * Example: with selectPosition 2, the first binding of row 2 paints the focus background and sets
 * initial to false. Later bindings of row 2 leave its background alone, and recycled rows for
 * other positions are cleared.
 */
private void styleInitSetting(int position, View convertView, ViewGroup parent, View v){
	if(convertView != null){
		// A recycled row gets the highlight on convertView, which SimpleAdapter reuses as the
		// returned view, and loses one it carried for another position. A new row gets it only
		// under a GridView or ListView.
		if((selectPosition==position)&&(initial)){
			convertView.setBackgroundResource(R.drawable.zyt_list_selector_background_line_focus);
			initial=false;
		}else if(selectPosition!=position){
			// This clears a highlight that a recycled view carried over from the selected row.
			convertView.setBackgroundResource(0);
		}
	}else{
		if((parent instanceof GridView || parent instanceof ListView) && selectPosition==position&&(initial)){
			v.setBackgroundResource(R.drawable.zyt_list_selector_background_line_focus);
			initial=false;
		}
	}
}


/**
 * index counts the currently attached child views, not data positions, and a background is cleared
 * only if one is set.
 */
public void clearItemStyle(ViewGroup viewgroup, int index){
	if(viewgroup.getChildAt(index).getBackground() != null){
		viewgroup.getChildAt(index).setBackgroundResource(0);
	}
}

/**
   * 用于设置选中项，并改变选中项样式，此函数仅适用于ListView、GridView不适合Spinner。
   * @param viewgroup
   * @param index
   */
 public void setSelectStyle(ViewGroup viewgroup,int index){
  // A null group is ignored, leaving selectPosition unchanged.
  if(viewgroup==null)
      return;
  // index is a child index. selectPosition changes only when index is below the child count, and
  // it then holds a child index that styleInitSetting compares against adapter positions.
  if(viewgroup instanceof ListView){
   for(int i=0;i<viewgroup.getChildCount();i++){
    View v=viewgroup.getChildAt(i);
    if(index==i){
     selectPosition=index;
     v.setBackgroundResource(R.drawable.zyt_list_selector_background_line_focus);
    }else{
     v.setBackgroundResource(0);
    }
   }
  }else{
	  for(int i=0;i<viewgroup.getChildCount();i++){
		    View v=viewgroup.getChildAt(i);
		    if(index==i){
		     selectPosition=index;
		     v.setBackgroundResource(R.drawable.zyt_list_selector_background_line_focus);
		    }else{
		     v.setBackgroundResource(0);
		    }
		}
  }
 }
 /**
  * This works like setSelectStyle, but it paints the caller's rsID on the chosen child and does
  * not check the group type.
  */
 public void setSelectStyle(ViewGroup viewgroup,int index,int rsID){
  if(viewgroup==null)
      return;
   for(int i=0;i<viewgroup.getChildCount();i++){
    View v=viewgroup.getChildAt(i);
    if(index==i){
     selectPosition=index;
     v.setBackgroundResource(rsID);
    }else{
     v.setBackgroundResource(0);
    }
   }
 }
}
