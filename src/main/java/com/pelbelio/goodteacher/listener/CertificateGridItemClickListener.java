/*
 * Grid item listener that only lets certificate images in certain states reach the parent's popup
 * handling.
 */
package com.pelbelio.goodteacher.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.pelbelio.goodteacher.config.Const;

import java.util.ArrayList;
import java.util.Map;

public class CertificateGridItemClickListener extends GridItemClickListener {

    public CertificateGridItemClickListener(Context context, ArrayList<Map<String, Object>> imageLists) {
        super(context, imageLists);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map in reverse order: with 4 entries, position 0 reads entry 3 and position 3
        // reads entry 0.
        int p = mImageListMap.size() - 1 - position;
        Object value = mImageListMap.get(p).get("status");
        // A missing status counts as 0; a non-numeric one makes parseInt throw.
        int status = 0;
        if (value != null)
            status = Integer.parseInt(String.valueOf(value));
        // Only Const.UN_PASS and 5 reach the parent handler; taps on items in other states are
        // ignored.
        if (status == Const.UN_PASS || status == 5)
            super.onItemClick(parent, view, position, id);
    }
}
