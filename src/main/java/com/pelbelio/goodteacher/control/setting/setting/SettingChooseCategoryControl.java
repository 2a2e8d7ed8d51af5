/*
 * Lets the user pick one or more professions and, on confirm, sends the choice where the caller
 * asked. The launching intent's int "CATEGORY_ACTIVITY" selects the mode. In modes 20 and 1 the
 * ids are saved to shared preferences, and mode 1 also opens MainFragmentActivity. In modes 22 and
 * 23 the chosen list goes back as an activity result. In mode 21 the ids are sent to the server
 * when logged in. initView uses the same mode for the title and to hide the back button, and every
 * non-empty confirm ends by closing the screen.
 */
package com.pelbelio.goodteacher.control.setting.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.CategoryListChild;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;

/**
 * @ClassName: SettingChooseCategoryControl
 * @Description: 选择职业界面控制类
 */
public class SettingChooseCategoryControl extends Control {

    /**
     * 回退
     */
    private ImageView mBackBtn;

    /**
     * 确定按钮
     */
    private Button mConfirm;

    /**
     * 被选择的职业标签集合
     */
    private ArrayList<CategoryListChild> mSelectedChildren;

    private ChooseCategoryActivity mActivity;

    private TextView mTitleTv;
    //区分跳别的页面过来的，其他页面传过来的标志
    private Bundle mBundle;


    @SuppressWarnings("unchecked")
    public SettingChooseCategoryControl(Activity context) {
        super(context);
        // The cast requires the host to be a ChooseCategoryActivity; confirm relies on its
        // getCategoryFragment.
        mActivity = (ChooseCategoryActivity) context;
        // With no intent or no extras, mBundle stays null; both initView and onClick check for
        // that before reading the mode.
        if (null == context.getIntent() || null == context.getIntent().getExtras()) {
        } else {
            mBundle = context.getIntent().getExtras();
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                mActivity.finish();
                break;
            case R.id.confirm:
                mSelectedChildren = mActivity.getCategoryFragment().getSelectedItem();
                // An empty selection only shows the toast; the screen stays open so the user can
                // pick at least one.
                if (mSelectedChildren == null || mSelectedChildren.size() == 0) {
                    ViewUtils.toast(
                            mContext,
                            mActivity
                                    .getString(R.string.least_choose_one_specialty),
                            1000);
                } else {
                    if (null != mBundle) {
                        // getInt returns 0 when the key is absent, and 0 matches no branch, so
                        // such a confirm only closes the screen.
                        int str = mBundle.getInt("CATEGORY_ACTIVITY");
                        if (str == 20
                                || str == 1) {
                            SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(
                                    mContext, "SELECTED_CATEGORY_ITEMS");
                            String ids = "";
                            for (int index = 0; index < mSelectedChildren.size(); index++) {
                                // Joins ids with a trailing comma; for example, ids 5 and 9 give
                                // "5,9," and the next step trims that to "5,9". The earlier size
                                // check guarantees at least one id, so the trim never runs on an
                                // empty string.
                                ids = (new StringBuilder(ids)).append(
                                        mSelectedChildren.get(index).getId()).append(",")
                                        .toString();
                            }
                            ids = ids.substring(0, ids.length() - 1);
                            editor.putString("SELECTED_CATEGORY_ITEMS_KEY", ids);
                            // commit writes synchronously, so the ids are stored before
                            // MainFragmentActivity is started below.
                            editor.commit();

                            if (str == 1) {
                                mContext.startActivity(new Intent(mContext, MainFragmentActivity.class));
                            }
                        } else if (str == 23||str==22) {
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            bundle.putParcelableArrayList("SELECTED_CATEGORY_ITEMS",mSelectedChildren);
                            intent.putExtra("list",bundle);
                            // Callers must check for result code Const.MY_PROFESSIONAL, read the
                            // Bundle extra "list", then take the parcelable list under
                            // "SELECTED_CATEGORY_ITEMS".
                            mActivity.setResult(Const.MY_PROFESSIONAL,intent);
                            mActivity.finish();


                        } else if (str == 21) {// 保存选择的职业到服务器
                            // When not logged in, the selection is discarded and the screen still
                            // closes below.
                            if (App.isLogin()) {
                                String ids = "";
                                for (int index = 0; index < mSelectedChildren.size(); index++) {
                                    ids = (new StringBuilder(ids)).append(
                                            mSelectedChildren.get(index).getId()).append(",")
                                            .toString();
                                }
                                ids = ids.substring(0, ids.length() - 1);
                                ServerDataChange.getInstance().pushCategoryList(ids,
                                        App.SESSION_KEY);
                            }
                        }
                    }
                    // Reached for every non-empty selection, whatever the mode.
                    mActivity.finish();
                }
                break;

            default:
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mConfirm = (Button) findViewById(R.id.confirm);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        // Falls back to 0 without extras, which matches none of the checks below.
        int str = null != mBundle ? mBundle.getInt("CATEGORY_ACTIVITY") : 0;
        if (null != mBundle) {
            // Modes 22 and 23 share one title; other modes keep the layout's title.
            if (str == 22) {
                mTitleTv.setText(mContext.getResources().getString(
                        R.string.my_professions));
            } else if (str == 23) {
                mTitleTv.setText(mContext.getResources().getString(
                        R.string.my_professions));
            }
        }

        // In mode 1 the back button is hidden, so confirming a selection is the way off this
        // screen.
        if (str == 1) {
            mBackBtn.setVisibility(View.GONE);
        }

        setOnClickListener(mBackBtn, mConfirm);
    }

}
