/*
 * Builds a row of seven day cells, each a RelativeLayout holding a CheckBox drawn as a circle with
 * a white weekday label centred over it, and reports the checked days as a comma-separated index
 * string. The two-argument constructor stores the context and calls createDays, which fills
 * mDayLayouts in order 0..6 and adds each cell to this row. getChecked, setChecked and checked all
 * find each CheckBox again through those cells by position. Index 0 is labelled Monday and 6
 * Sunday, so a string from getChecked can be passed back to setChecked to restore the same
 * selection.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontallyWeek extends LinearLayout{
    private Context mContext;
    private List<RelativeLayout> mDayLayouts;
    /**
     * Number of cells built; getWeekDayText labels only indices 0..6.
     */
    private int mDays = 7;

    public HorizontallyWeek(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from XML. It is the only one here
     * that sets mContext and mDayLayouts and builds the cells.
     */
    public HorizontallyWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        mDayLayouts=new ArrayList<RelativeLayout>();
        createDays();
    }

    public HorizontallyWeek(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void createDays(){
        // One params object of each kind is shared by all seven cells. The label's
        // CENTER_IN_PARENT rule puts its text in the middle of the cell.
        RelativeLayout.LayoutParams textViewLp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ViewGroup.LayoutParams checkLayoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        for(int i=0;i<mDays;i++){
            CheckBox checkBox=new CheckBox(mContext);
            TextView day=new TextView(mContext);
            day.setText(getWeekDayText(i));
            day.setTextSize(10);
            day.setTextColor(Color.WHITE);
            day.setLayoutParams(textViewLp);

            // The id equals the day index i.
            checkBox.setId(i);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setBackgroundResource(R.drawable.gray_circle);
            // A transparent button drawable hides the standard tick, so the background circle is
            // the only visible sign of the checked state. The circle starts gray, and the listener
            // below swaps the drawable when the state changes.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setLayoutParams(checkLayoutParams);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        buttonView.setBackgroundResource(R.drawable.circle);
                    else{
                        buttonView.setBackgroundResource(R.drawable.gray_circle);
                   }
                }
            });
            RelativeLayout relativeLayout=new RelativeLayout(mContext);
            relativeLayout.setLayoutParams(layoutParams);
            // The CheckBox must be added before the label, because every other method fetches it
            // with getChildAt(0) and casts it. Because the label is added second, it is also drawn
            // on top of the circle.
            relativeLayout.addView(checkBox);
            relativeLayout.addView(day);
            // mDayLayouts keeps the cells in day order, so a list position is also a day index.
            mDayLayouts.add(relativeLayout);
            this.addView(relativeLayout);
            this.setGravity(Gravity.CENTER);
        }
    }
    /**
     *
     * @param str comma-separated day indices (*,*,)
     */
    public void setChecked(String str,boolean bChecked){
        // For example, "0,2,4" checks Monday, Wednesday and Friday. Entries are not trimmed. An
        // empty entry, as getChecked gives with no day checked, is skipped; a non-numeric entry
        // throws NumberFormatException, and a number outside 0..6 throws
        // IndexOutOfBoundsException.
        String[] days=str.split(",");
        for(int i=0;i<days.length;i++) {
            String d=days[i];
            if(TextUtils.isEmpty(d))
                continue;
            int index= Integer.parseInt(d);
            setCheckedItem(index, bChecked);
        }
    }
    /**
     * Returns checked indices in ascending order, comma-separated, such as "1,5" for Tuesday and
     * Saturday. With none checked it returns an empty string, which setChecked takes as no day.
     */
    public String getChecked() {
        String checkStr="";
        for(int i=0;i<mDayLayouts.size();i++) {
            RelativeLayout relativeLayout = mDayLayouts.get(i);
            CheckBox checkBox= (CheckBox) relativeLayout.getChildAt(0);
            if(checkBox.isChecked()){
                // The first index is added bare and each later one gets a leading comma, so the
                // result never ends in a comma.
                if(TextUtils.isEmpty(checkStr)) {
                    checkStr+=String.valueOf(i);
                }else
                    checkStr+=","+i;
            }
        }
        return checkStr;
    }
    private void setCheckedItem(int index,boolean bChecked){
        // An index outside 0..6 throws IndexOutOfBoundsException. When setChecked changes the
        // state it fires the listener set in createDays, so the circle colour follows.
        RelativeLayout relativeLayout=mDayLayouts.get(index);
        CheckBox checkBox= (CheckBox) relativeLayout.getChildAt(0);
        checkBox.setChecked(bChecked);
    }
    /**
     * Sets the enabled state of every day's CheckBox and leaves its checked state alone. With
     * false the row cannot be tapped, but getChecked still reports the selection.
     */
    public void checked(boolean isChecked) {
        for(int i=0;i<mDayLayouts.size();i++) {
            RelativeLayout relativeLayout = mDayLayouts.get(i);
            CheckBox checkBox= (CheckBox) relativeLayout.getChildAt(0);
            checkBox.setEnabled(isChecked);
        }
    }
    /**
     * Maps 0..6 to the Monday..Sunday string resources, and any other id returns an empty label.
     * Because it is protected, a subclass can override it to change what createDays shows in each
     * cell.
     */
    protected String getWeekDayText(int dayId) {
        String result="";
        switch(dayId){
            case 0:
                result=mContext.getString(R.string.monday);
                break;
            case 1:
                result=mContext.getString(R.string.tuesday);
                break;
            case 2:
                result=mContext.getString(R.string.wednesday);
                break;
            case 3:
                result=mContext.getString(R.string.thursday);
                break;
            case 4:
                result=mContext.getString(R.string.friday);
                break;
            case 5:
                result=mContext.getString(R.string.saturday);
                break;
            case 6:
                result=mContext.getString(R.string.sunday);
                break;
        }
        return result;
    }
}
