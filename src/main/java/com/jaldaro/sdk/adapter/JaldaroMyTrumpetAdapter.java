/*
 * Binds trumpet records to rows that show a nickname and an edit icon. A named entry whose
 * is_current is 1 gets the suffix "[当前]" and a gold colour, while other named entries stay white.
 * Tapping the edit icon passes the entry's user_play_id to the listener given to
 * setOnTrumpetClick.
 */
package com.jaldaro.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaro.sdk.data.JaldaroTrumpetListData;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.List;

public class JaldaroMyTrumpetAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Must be set through setOnTrumpetClick before the edit icon is tapped, since onClick calls it
     * without a null check.
     */
    private OnTrumpetListener listener;

    private List<JaldaroTrumpetListData.TrumpetData> list;

    public JaldaroMyTrumpetAdapter(Context context,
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

        // The entry is read before any inflation, so a position outside the list fails here before
        // a row is built.
        final JaldaroTrumpetListData.TrumpetData trumpetData = (JaldaroTrumpetListData.TrumpetData) getItem(i);
        View v;
        if (convertView == null) {

            v = inflater.inflate(JaldaroUtil.getLayoutId(context,
                    "jaldaro_my_trumpet_item"), null);
        } else {
            v = convertView;
        }

        TextView tvTrumpetName = (TextView) v.findViewById(JaldaroUtil.getId(context, "tv_trumpet_name"));
        ImageView imgEdit = (ImageView) v.findViewById(JaldaroUtil.getId(context, "img_edit"));
        // A null or empty nickname shows the placeholder "小号名称". The literal string "null" is
        // shown as a name here. A recycled row starts again from the layout's white.
        tvTrumpetName.setTextColor(Color.parseColor("#FFFFFF"));
        if(trumpetData.getNickname()==null || trumpetData.getNickname().equals("")){
            tvTrumpetName.setText("小号名称");
        }else{
            // Only an is_current of exactly 1 marks the row; a current entry with no nickname
            // still shows only the placeholder, without the mark or the gold colour.
            if(trumpetData.getIs_current()==1){
                tvTrumpetName.setText(trumpetData.getNickname().trim()+"[当前]");
                tvTrumpetName.setTextColor(Color.parseColor("#FFC200"));
            }else{
                tvTrumpetName.setText(trumpetData.getNickname().trim());
            }
        }


        // The entry is captured as final at bind time, and each bind replaces the recycled icon's
        // listener, so a tap reports the id of the entry shown.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(trumpetData.getUser_play_id());
            }
        });
        return v;
    }

    /**
     * 点击事件
     */
    public interface OnTrumpetListener {
        void onClick(String user_play_id);
    }

    public void setOnTrumpetClick(OnTrumpetListener listener) {
        this.listener = listener;
    }

}
