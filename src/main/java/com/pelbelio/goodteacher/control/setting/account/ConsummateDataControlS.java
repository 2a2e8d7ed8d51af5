/*
 * A concrete profile-completion control: each override only calls the base implementation, so it
 * behaves exactly like ConsummateDataControl, which is abstract and cannot be created directly.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;

/**
 * 完善个人资料
 * @className ConsummateDataControlS
 * @classNote 完善个人资料
 */
public class ConsummateDataControlS
    extends ConsummateDataControl
{
    
    /**
     * 构造
     * @param context context
     */
    public ConsummateDataControlS(Activity context)
    {
        super(context);
    }
    
    @Override
    protected void onCreateUser()
    {
        super.onCreateUser();
    }
    
    @Override
    protected void onUpdateUser()
    {
        super.onUpdateUser();
    }
    
    @Override
    public void setParams()
    {
        super.setParams();
    }
    
}
