/*
 * Main screen with four bottom tabs hosted in a FragmentTabHost: near, video, message and
 * settings. The classes array holds the fragment class for each slot. init picks one slot to
 * override from the TURN_FRAGMENT extra, and setTabHost writes that class in and rebuilds every
 * tab from the array. The settings tab's fragment depends on login state and App.IDENTITY rather
 * than only on the array. A tab-change listener moves the highlight to the current tab, and two
 * back presses within two seconds close the app through LauncherActivity.
 */
package com.pelbelio.goodteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.fragment.MessageFragment;
import com.pelbelio.goodteacher.fragment.NearListFragment;
import com.pelbelio.goodteacher.fragment.NearMapFragment;
import com.pelbelio.goodteacher.fragment.SettingFragmentS;
import com.pelbelio.goodteacher.fragment.SettingFragmentT;
import com.pelbelio.goodteacher.fragment.SettingFragmentUn;
import com.pelbelio.goodteacher.fragment.VideoFragment;
import com.pelbelio.goodteacher.utils.ViewUtils;

public class MainFragmentActivity
        extends FragmentActivity
{

    /**
     * getIndicator handles only NEAR, VIDEO, MESSAGE and SETTING; SETTING_S and SETTING_T reach
     * its default branch.
     */
    public enum TabType{ NEAR, VIDEO, MESSAGE, SETTING, SETTING_S, SETTING_T};
    /**
     * Set by each getIndicator call to the view id of the indicator to pull out of the inflated
     * layout.
     */
    private int id;

    private Bundle mBundle;//上一个Activity传过来的Bundle对象

    private FragmentTabHost mTabHost;//TabHost
    private MainFragmentOnTabChangeListener onTabChangedListener;
    private Class<?>[] classes;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    long count = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at time t sets count to t. A second press at t+1500 ms is within 2000
        // ms and exits, while one at t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - count) > 1000 * 2) {
            ViewUtils.toast(this, getString(R.string.re_onclick_to_exit), 200);
            count = System.currentTimeMillis();
        } else {
        	Intent i = new Intent(this, LauncherActivity.class);
        	// CLEAR_TOP removes the activities above LauncherActivity in the task;
        	// LauncherActivity then reads exit=true in onCreate and finishes.
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	Bundle b = new Bundle();
        	b.putBoolean("exit", true);
        	i.putExtras(b);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        mBundle = getIntent().getExtras();//获取Bundle对象

        //FragmentTabHost
        mTabHost = (FragmentTabHost) findViewById(R.id.tabHost);
        onTabChangedListener = new MainFragmentOnTabChangeListener();
        mTabHost.setOnTabChangedListener(onTabChangedListener);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.replaceTab);//replaceTab---FrameLayout

        //init
        init();
    }
    /**
     * super is not called, so no view or fragment state is saved, and a recreated activity builds
     * its tabs anew in init.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
    @Override
    protected void onResume()
    {
        super.onResume();

        AppConfig.getInstance(getApplicationContext());
    }

    /**
     * TabHost初始化
     */
    private void init()
    {
        classes = new Class[4];
        classes[0] = NearListFragment.class;
        classes[1] = VideoFragment.class;
        classes[2] = MessageFragment.class;
        classes[3] = SettingFragmentUn.class;
        if (mBundle != null){//有Bundle
            // getInt returns 0 when the key is absent, so a bundle without TURN_FRAGMENT opens the
            // near list tab; values outside 0 to 4 add no tabs.
            int fragmentId = mBundle.getInt("TURN_FRAGMENT");//获取界面跳转标识
            int ID = mBundle.getInt("IDENTITY");

            switch (fragmentId) {
                case 0://附近列表
                    setTabHost(NearListFragment.class, 0);
                    mTabHost.setCurrentTab(0);
                    break;
                case 1://定位
                    setTabHost(NearMapFragment.class, 0);
                    mTabHost.setCurrentTab(0);

                    break;
                case 2://视频
                    //切换视频界面
                    setTabHost(VideoFragment.class, 1);
                    mTabHost.setCurrentTab(1);
                    break;
                case 3://消息
                    setTabHost(MessageFragment.class, 2);
                    mTabHost.setCurrentTab(2);
                    break;
                case 4://设置
                    // IDENTITY 10, 11 and 12 put SettingFragmentUn, SettingFragmentS or
                    // SettingFragmentT into slot 3; any other value calls no setTabHost.
                    if (ID == 10) {
                        setTabHost(SettingFragmentUn.class, 3);
                    } else if (ID == 11) {
                        setTabHost(SettingFragmentS.class, 3);
                    } else if (ID == 12) {
                        setTabHost(SettingFragmentT.class, 3);
                    }
                    mTabHost.setCurrentTab(3);
                    break;
                default:
                    break;
            }
        }else {
            setTabHost(NearListFragment.class, 0);
        }
    }

    /**
     * 替换指定位置的Fragment并重建所有Tab
     */

    private void setTabHost(Class<?> clazz, int id)
    {
        classes[id] = clazz;
        // All tabs are cleared and re-added so the changed slot takes effect; each tab's tag is
        // its fragment class name.
        mTabHost.clearAllTabs();
        //添加附近
        mTabHost.addTab(mTabHost.newTabSpec(classes[0].getName()).setIndicator(getIndicator(TabType.NEAR)), classes[0], null);
        //添加视频
        mTabHost.addTab(mTabHost.newTabSpec(classes[1].getName()).setIndicator(getIndicator(TabType.VIDEO)), classes[1], null);
        //添加消息
        mTabHost.addTab(mTabHost.newTabSpec(classes[2].getName()).setIndicator(getIndicator(TabType.MESSAGE)), classes[2], null);
        //添加设置
        if (App.isLogin()) {
            if (App.IDENTITY == Const.STUDENT) {//学生
                mTabHost.addTab(mTabHost.newTabSpec(classes[3].getName()).setIndicator(getIndicator(TabType.SETTING)), SettingFragmentS.class, null);
            } else if (App.IDENTITY == Const.TEACHER) {//老师
                mTabHost.addTab(mTabHost.newTabSpec(classes[3].getName()).setIndicator(getIndicator(TabType.SETTING)), SettingFragmentT.class, null);
            }
        } else {
            mTabHost.addTab(mTabHost.newTabSpec(classes[3].getName()).setIndicator(getIndicator(TabType.SETTING)), classes[3], null);
        }
        // The first tab is highlighted here. A later setCurrentTab to another index fires
        // onTabChanged, which moves the highlight.
        setOnClickBackground(0);

        TabWidget w = mTabHost.getTabWidget();
        if(w!=null){
            w.setDividerDrawable(null);
        }
    }
    /**
     * 设置点击后背景
     */
    private void setOnClickBackground(int position)
    {
        if (mTabHost != null){
            TabWidget w = mTabHost.getTabWidget();
            if(w!=null){
                // The tab at position gets the main_clicked_bg color, and every other tab loses
                // its background.
                for(int i = 0 ; i < w.getChildCount(); i ++){
                    View v = w.getChildAt(i);
                    if(v!=null){
                        if(i==position){
                            v.setBackgroundColor(getResources().getColor(R.color.main_clicked_bg));
                        }else{
                            v.setBackgroundDrawable(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * getIndicator
     *
     * @param tag
     * @return
     */
    private View getIndicator(TabType tag)
    {
        View view = getLayoutInflater().inflate(R.layout.tab_host_layout, null);
        LinearLayout tabHostParentLayout = (LinearLayout) view.findViewById(R.id.tabHostParentLayout);
        switch (tag){
            case NEAR:
                id = (R.id.tabNear);
                break;
            case VIDEO:
                id = (R.id.tabVideo);
                break;
            case MESSAGE:
                id = (R.id.tabMessage);
                break;
            case SETTING:
                id = (R.id.tabSetting);
                break;
            default:
                break;
        }
        View indicator = view.findViewById(id);
        // The indicator is detached from its inflated parent because Android refuses to add a view
        // that already has a parent to the tab widget.
        tabHostParentLayout.removeView(indicator);
        return indicator;
    }

    class MainFragmentOnTabChangeListener implements TabHost.OnTabChangeListener
    {

        @Override
        public void onTabChanged(String tabId)
        {
            setOnClickBackground(mTabHost.getCurrentTab());
        }
    }
}
