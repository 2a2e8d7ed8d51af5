/*
 * Static helpers that attach size and color spans to a SpannableString and return the same object,
 * either by explicit range or by finding a substring. The substring overloads work out the range
 * and pass it to the range overloads.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class FontUtils {

    public static SpannableString setFontSize(int size,int start,int end,SpannableString str){
        str.setSpan(new AbsoluteSizeSpan(size),start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    public static SpannableString setFontSize(int size,SpannableString str,SpannableString spString){
        // Only the first occurrence is styled. For example, "Price: 100" with "100" gives start 7
        // and end 10. If the substring is absent, start is -1 and end is its length minus 1.
        int start = str.toString().indexOf(spString.toString());
        int end = start + spString.length();
        return setFontSize(size,start,end,str);
    }

    public static SpannableString setFontColor(int c,int start,int end,SpannableString str){
        str.setSpan(new ForegroundColorSpan(c),start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    public static SpannableString setFontColor(int c,SpannableString str,SpannableString spString){
        int start = str.toString().indexOf(spString.toString());
        int end = start + spString.length();
        return setFontColor(c,start,end,str);
    }


    public static SpannableString setFontColorAndSize(int c,int size,int start,int end,SpannableString str){
        // The size span is applied first and the color span second. Both go on the one str object
        // that is returned.
        return setFontColor(c,start,end,setFontSize(size,start,end,str));
    }


    public static SpannableString setFontColorAndSize(int c,int size,SpannableString str,SpannableString spannableString){
        int start = str.toString().indexOf(spannableString.toString());
        int end = start + spannableString.length();
        return setFontColorAndSize(c,size,start,end,str);
    }


}
