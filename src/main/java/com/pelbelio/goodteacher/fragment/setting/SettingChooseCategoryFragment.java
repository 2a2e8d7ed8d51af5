/*
 * Lists category names from the shared Cache. On click it marks the chosen row and has the sibling
 * content fragment show that category's children. The host must be a ChooseCategoryActivity:
 * onActivityCreated casts to it, and the click handler reaches the content fragment through
 * getCategoryFragment. fillChooseCategoryItem has to be called once the categories are cached.
 * Rows follow the cached list's order, so a clicked position can be passed straight on as the
 * category index.
 */
package com.pelbelio.goodteacher.fragment.setting;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingChooseCategoryFragment extends ListFragment
{
	/** 日志TAG */
	private final String TAG = getClass().getName();
	/** 当前所在的Activity */
	private ChooseCategoryActivity mActivity;
	/** 当前分类列表信息 */
	private ArrayList<CategoryList> mCategoryLists;
	/** 记录视图改变前 */
	private ImageView mCurrentView;

	/**
	 * 创建界面视图
	 * @param: savedInstanceState：用来保存状态数据
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching, since the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.setting_choose_category_fragment, container, false);
		return view;
	}

	/**
	 * 内部的一些初始化配置,之后Activity创建以及恢复的时候调用的回调
	 * @param: savedInstanceState: 用来保存状态数据
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Any other host activity makes this cast throw ClassCastException.
		mActivity = (ChooseCategoryActivity) getActivity();
	}

	/**
	 * 分类进行点击事件
	 * @param: l:点击事件的ListView 
	 * @param: position:数据项位置 
	 * @param: v:Click事件对应数据项对应的View 
	 * @param: id:数据项在ListView中的ID
	 * @see android.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The marker images are compared by reference: clicking the row that is already marked
		// does nothing. Otherwise the previous marker is cleared, the new one set and remembered,
		// and the content list is refilled for this position.
		super.onListItemClick(l, v, position, id);
		/** 标记图片 */
		ImageView mDividingImage = (ImageView) v.findViewById(R.id.dividingImage);
		/** 判断列表项目是否改变 */
		if (mDividingImage != mCurrentView)
		{
		    /** 不是第一次无任何标记 */
			if (mCurrentView != null)
			{
			    /** 设置为无标记图片 */
				mCurrentView.setBackgroundResource(R.drawable.class_space);
			}
			/** 设置当前选中项标记图片 */
			mDividingImage.setBackgroundResource(R.drawable.class_s);
			/** 修改状态，更新视图 */
			mCurrentView = mDividingImage;
			
			/** 填充分类内容列表数据 */
			mActivity.getCategoryFragment().fillCategoryContentItem(position);
			
		}
	}
	
	/**
	 * 分类列表填充
	 */
	public void fillChooseCategoryItem()
	{
		/** 获取分类数据 */
		mCategoryLists = Cache.getInstance().getCategoryLists();
		/** 判断数据，如果存在进行填充 */
		if(mCategoryLists != null)
		{
			/** 列表数据(List 内部为Map) */
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			// One map per category in list order, so row i corresponds to mCategoryLists index i.
			for (int i = 0; i < mCategoryLists.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				// SimpleAdapter binds the "text" value to the chooseCategoryItemText view of each
				// row.
				map.put("text", mCategoryLists.get(i).getName());
				list.add(map);
			}
			/** 配置适配器（携带数据） */
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.settting_choose_category_item,
					new String[]
					{ "text" }, new int[]
					{ R.id.chooseCategoryItemText });
			/** 列表显示配置数据 */
			setListAdapter(adapter);
		}
	}
}
