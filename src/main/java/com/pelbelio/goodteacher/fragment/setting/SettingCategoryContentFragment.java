/*
 * Shows the children of one category as a toggle list and keeps the set of chosen children,
 * writing it to the shared Cache after each change. initData relies on onActivityCreated having
 * created the fields first. initData seeds the selection according to the CATEGORY_ACTIVITY intent
 * extra: 20 reads ids saved in SharedPreferences on first entry, 21 takes children flagged
 * selected, 22 reads the cache, and 23 reads the user profile's specializes on first entry and the
 * cache afterwards. fillCategoryContentItem(index) must run before any row click, because clicks
 * resolve rows through mCategoryData, which it sets.
 */
package com.pelbelio.goodteacher.fragment.setting;

import android.app.ListFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.CategoryContentAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.entity.CategoryListChild;
import com.pelbelio.goodteacher.utils.AppToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分类内容设置
 */
public class SettingCategoryContentFragment extends ListFragment
{
	/** 日志TAG */
	private final String TAG = getClass().getName();
	/** 日志开关 */
	private boolean isLog = true;
	/** 标记首次进入界面 */
	private boolean isFirst = true;
	/** 列表数据 */
	private ArrayList<Map<String, Object>> data;
	/** 列表适配器 */
	private CategoryContentAdapter adapter;
	/** 所有可选的分类信息 */
	private ArrayList<CategoryList> mCategoryList;
	/** 当前选中的分类项的数据 */
	private CategoryList mCategoryData;
	/** 缓存对象 */
	private Cache mCache;
	/** 界面传递的数据 */
	private Bundle mBundle;
	/** 当前选中分类项的所有子项项 */
	private ArrayList<CategoryListChild> mSelectedItem;
	
	/**
     * 内部的一些初始化配置,之后Activity创建以及恢复的时候调用的回调
     * @param: savedInstanceState: 用来保存状态数据
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */ 
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A single row list is reused: fillCategoryContentItem clears and refills it for each
		// category shown.
		data = new ArrayList<Map<String, Object>>();
		mCache = Cache.getInstance();
		// The selection starts empty; the fill helpers append to it, while cases 22 and 23 replace
		// it with the list object held by the cache.
		mSelectedItem = new ArrayList<CategoryListChild>();
		// When the extras are null, fillSelectedData does nothing and the selection stays empty.
		mBundle = getActivity().getIntent().getExtras();
	}
	
	
    /**
     * 列表项点击事件，切换选中状态
     * @param l:点击事件的ListView
     * @param v:Click事件对应数据项对应的View 
     * @param position:数据项在ListView中的位置 
     * @param id:数据项在ListView中的ID
     * @see android.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */ 
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		/** 获取标记图片对象 */
		ImageView mSelectedImage = (ImageView) v.findViewById(R.id.selectedImage);
		// The check image's visibility is the row's selection state. INVISIBLE matches neither
		// case, so nothing toggles, though the cache is still rewritten.
		switch (mSelectedImage.getVisibility())
		{
		case View.VISIBLE:
			/** 移除已经选中的项 */
			mSelectedItem.remove(mCategoryData.getChildList().get(position));
			/** 隐藏标记图片 */
			mSelectedImage.setVisibility(View.GONE);
			break;

		case View.GONE:
			// position indexes the child list directly. That works because fillCategoryContentItem
			// builds exactly one row per child in the same order. The visibility check keeps a
			// child from being added twice through clicks.
			mSelectedItem.add(mCategoryData.getChildList().get(position));
			mSelectedImage.setVisibility(View.VISIBLE);
			break;
		}
		/** 保存或覆盖现有缓存 */
		mCache.setSelectedItems(mSelectedItem);
	}
	
	/**
	 * 初始化界面数据
	 */
	public void initData()
	{
		/** 获取所有分类信息 */
		mCategoryList = mCache.getCategoryLists();
		// A null or empty category list leaves the selection and the cache untouched.
		if(mCategoryList != null && mCategoryList.size() != 0){
			fillSelectedData();
		}
	}

	/**
	 * 从sharedPreference中加载选中项数据
	 * @param: category 所有可选的分类
	 * @param: id category列表选中项的id
	 */
	private void selectedItemFromShared(CategoryList category,String[] id)
	{
		// Each saved id is compared against every child of this category. For example, ids
		// {"3","7"} against children 3, 5 and 7 adds children 3 and 7.
		for (int i = 0; i < id.length; i++)
		{
			ArrayList<CategoryListChild> childList = category.getChildList();
			for (int j = 0; j < childList.size(); j++)
			{
				CategoryListChild child = childList.get(j);
				// Matching is by string equality on the child id, so a child with a null id would
				// throw here.
				if(child.getId().equals(id[i]))
				{
					/** 添加选中项到集合中 */
					mSelectedItem.add(child);
				}
			}
		}
	}
	
	/**
	 * 选中当前分类
	 */
	private void selectedItemWithCategory(CategoryList category)
	{
		ArrayList<CategoryListChild> childList = category.getChildList();
		for (int j = 0; j < childList.size(); j++)
		{
			CategoryListChild child = childList.get(j);
			// Only the children's own selected flag decides membership here.
			if(child.isSelected())
			{
				/** 添加选中项到集合中 */
				mSelectedItem.add(child);
			}
		}
	}
	
	
	/**
	 * 从资料中获取选中项填充
	 */
	private void selectedItemFill(CategoryList category)
	{
		/** 获取资料对象中的数据 */
		ArrayList<Map<String,Object>> specialize = App.PERSONAL_USER_INFO.getSpecializes();
		// Each specialize entry is a map whose "id" value is cast to String and matched against
		// this category's children.
		for (int j = 0; j < specialize.size(); j++)
		{
			/** 数据ID */
			String id = (String) specialize.get(j).get("id");
			/** 设置实体类中选中项状态 */
			ArrayList<CategoryListChild> childList = category.getChildList();
			for (int i = 0; i < childList.size(); i++)
			{
				CategoryListChild child = childList.get(i);
				if(child.getId().equals(id))
				{
					/** 添加选中项到集合中 */
					mSelectedItem.add(child);
				}
			}
		}
	}
	
	/**
	 * 初始化选中项数据，填充选中项集合mSelectedItem，并保存到缓存中
	 * 数据来源有当前界面数据，sharedPreference和资料
	 */
	private void fillSelectedData()
	{
		if (mBundle != null)
		{
			// getInt yields 0 when the key is absent, which matches no branch; the current
			// selection is then still written to the cache below.
			int categoryType = mBundle.getInt("CATEGORY_ACTIVITY");
			/** 是否初次进入界面：从sharePreference中填充数据 */
			if(isFirst && categoryType == 20)
			{
				/** 获取缓存中分类数据 */
				SharedPreferences preference = AppToolUtils.getSharedPreference(getActivity(), "SELECTED_CATEGORY_ITEMS");
				/** 获取拼接id字符串 */
				String temps = preference.getString("SELECTED_CATEGORY_ITEMS_KEY", "");
				/** 所有选中项ID */
				String[] ids = temps.split(",");
				for (int i = 0; i < mCategoryList.size(); i++)
				{
					/**
					 * 筛选出选中项数据，并添加到mSeletedItem集合中， 类型：ArrayList<CategoryListChild>
					 */
					selectedItemFromShared(mCategoryList.get(i), ids);
				}
				/** 标志设为已经进入过界面 */
				isFirst = false;
			}
			/** 设置状态：已经选中当前界面状态 */
			else if (categoryType == 21)
			{
				for (int i = 0; i < mCategoryList.size(); i++)
				{
					/**
					 * 设置当前列表中的选中状态，并添加到mSeletedItem集合中， 类型：ArrayList<CategoryListChild>
					 */
					selectedItemWithCategory(mCategoryList.get(i));
				}
			}
			/** 从SettingChooseCategoryFragment 进入界面*/
			else if(categoryType == 22)
			{
			    /** 从缓存中获取选中项 */
                mSelectedItem = mCache.getSelectedItems();
			}
			/** 从资料进入界面，从缓存中获取擅长领域进行填充 */
			else if(categoryType == 23)
			{
			    /** 是否第一次从个人资料进入此界面 */
			    if (AppConfig.App.isFirstEnterCategoryFromProfession) {
			       // The global flag limits the profile-based fill to the first entry from the
			       // profile; setting it to false sends later entries to the cache branch.
			       for (int i = 0; i < mCategoryList.size(); i++)
	                {
	                    /** 填充数据 */
	                    selectedItemFill(mCategoryList.get(i));
	                } 
	               /** 从个人资料进入更改为false */
	               AppConfig.App.isFirstEnterCategoryFromProfession = false;
			    } else {
			        // On later entries the list kept by the cache replaces this fragment's list,
			        // so earlier toggles carry over.
			        mSelectedItem = mCache.getSelectedItems();
			    }
			}
			// Every branch ends by writing the selection to the cache, including case 22, which
			// writes back the list it just read.
			mCache.setSelectedItems(mSelectedItem);
		}
	}
	
	/**
	 * 填充content列表界面数据
	 * @param index:mCategoryLists:的索引值
	 */
	public void fillCategoryContentItem(int index)
	{
		/** 当前分类列表中的数据 */
		this.mCategoryData = mCategoryList.get(index);
		// One row per child, each stored as a map under the key "child", in child-list order.
		data.clear();
		ArrayList<CategoryListChild> childList = mCategoryData.getChildList();
		for (int i = 0; i < childList.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("child", childList.get(i));
			data.add(map);
		}

		// A new adapter is built for each category shown, over the shared data list.
		adapter = new CategoryContentAdapter(getActivity(), data);
		/** 显示数据 */
		setListAdapter(adapter);
	}

	/**
	 * @return the mSelectedItem
	 */
	public ArrayList<CategoryListChild> getSelectedItem()
	{
		// Returns the field itself, not a copy.
		return mSelectedItem;
	}
}
