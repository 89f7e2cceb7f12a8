/*
 * Binds trumpet records to rows that show each entry's trimmed nickname, or the placeholder "小号名称"
 * when it is null, empty or the literal string "null". No current marker, colour change or click
 * handling is applied here.
 */
package com.jaldaro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaro.sdk.data.JaldaroTrumpetListData;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.List;

/**
 * Shows trumpet names only. Unlike JaldaroMyTrumpetAdapter, it attaches no click handlers.
 */
public class JaldaroTrumpetAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * A null list gives a count of 0, but getItem indexes it directly.
     */
    private List<JaldaroTrumpetListData.TrumpetData> list;

    public JaldaroTrumpetAdapter(Context context,
            List<JaldaroTrumpetListData.TrumpetData> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        JaldaroTrumpetListData.TrumpetData trumpetData = (JaldaroTrumpetListData.TrumpetData) getItem(i);
        View v;
        if (convertView == null) {

            // Inflated with a null parent, so the layout_* attributes of the item's root are not
            // applied to the row.
            v = inflater.inflate(JaldaroUtil.getLayoutId(context,
                    "jaldaro_trumpet_item"), null);
        } else {
            v = convertView;
        }

        TextView tvTrumpetName = (TextView) v.findViewById(JaldaroUtil.getId(context, "trumpet_name"));
        TextView tvEnterGame = (TextView) v.findViewById(JaldaroUtil.getId(context, "enter_game"));
        // The null check comes first so that equals is never called on null; the literal "null" is
        // also treated as no name here.
        if(trumpetData.getNickname()==null || trumpetData.getNickname().equals("") || trumpetData.getNickname().equals("null")){
            tvTrumpetName.setText("小号名称");
        }else{
            tvTrumpetName.setText(trumpetData.getNickname().trim());
        }

        return v;
    }

}
