/*
 * Shows a title-less list of nearby users passed in by the caller and, when one is tapped, opens
 * that user's homepage and closes itself. onCreate runs preData, setContentView, initView and
 * initData in that order. preData reads the serialized "userList" extra into mData, initView finds
 * the ListView, and setListItemAdapter binds mData to a MapDialogAdapter and attaches the click
 * listener. The tap handler picks the homepage class from the user's role id, puts the entity into
 * the intent extras and the shared App field, then starts the homepage.
 */
package com.pelbelio.goodteacher.activity.near.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.adapter.MapDialogAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.NearUserEntity;

import java.util.ArrayList;

/**
 * @classDescribe 地图上选择一个地图上人物
 * 
 */
public class MapDialogActivity extends Activity
{
	private ListView mListView;
	private MapDialogAdapter mAdapter;
	private ArrayList<NearUserEntity> mData;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// preData must run before setContentView, because requestWindowFeature may only be called
		// before any content is set.
		preData();
		setContentView(R.layout.near_map_dialog_activity);
		initView();
		initData();
	}
	
	private void preData()
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mData = new ArrayList<NearUserEntity>();
		Bundle bundle = getIntent().getExtras();
		if(null != bundle)
		{
			// Without extras, mData stays the empty list; extras that lack "userList" make it
			// null.
			this.mData = (ArrayList<NearUserEntity>) bundle.getSerializable("userList");
		}
	}

	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listLv);
	}

	private void initData()
	{
		setListItemAdapter();
	}

	public void setListItemAdapter()
	{
		mAdapter = new MapDialogAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
	}
	
	private OnItemClickListener mItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes mData directly, because the adapter was built from this same list.
			NearUserEntity nearUserEntity = mData.get(position);
			Intent intent = new Intent();
			// getRoleId must hold a decimal integer or parseInt throws. Role 3 opens
			// HomepageActivityT, role 1 HomepageActivityA and role 2 HomepageActivityS.
			int roleId = Integer.parseInt(nearUserEntity.getRoleId());
			if (3 == roleId)
			{
				intent.setClass(MapDialogActivity.this, HomepageActivityT.class);
			}
			else if (1 == roleId)
			{
				intent.setClass(MapDialogActivity.this, HomepageActivityA.class);
			}
			else if (2 == roleId)
			{
				intent.setClass(MapDialogActivity.this, HomepageActivityS.class);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("USER_ENTITY", nearUserEntity);
			bundle.putString("userId", nearUserEntity.getUserId());
			// The homepage works on the shared entity, as it does when coming from the list.
			App.NEAR_USER_ENTITY = nearUserEntity;
			intent.putExtras(bundle);
			MapDialogActivity.this.startActivity(intent);
			// Finishing after the launch removes this picker from the back stack, so pressing back
			// on the homepage skips it.
			MapDialogActivity.this.finish();
		}
	};
}
