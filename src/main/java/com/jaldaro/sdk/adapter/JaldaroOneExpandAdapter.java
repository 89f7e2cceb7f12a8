/*
 * Shows notices as an accordion in which at most one row is expanded, tracked by currentItem, with
 * -1 meaning none. Tapping a header toggles its detail area; expanding an unread notice passes a
 * one-element list to the static listener and marks it read locally. Each tap ends with
 * notifyDataSetChanged, so every visible row redraws from currentItem and the previously open row
 * collapses. Creation times are parsed from "yyyy-MM-dd HH:mm:ss" and shown as "yyyy/MM/dd".
 */
package com.jaldaro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroNoticeList;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JaldaroOneExpandAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void OnItemClick(ArrayList<JaldaroNoticeList.NoticeData> list);
    }

    /**
     * Static, so one listener is shared by every instance of this adapter and stays after them; it
     * must be set before an unread notice is expanded.
     */
    private static OnItemClickListener clickListener;
    /**
     * Holds a row position, not a notice id, so replacing the data keeps whichever index was open.
     */
    private int currentItem = -1;
    private ArrayList<JaldaroNoticeList.NoticeData> noticedatas;
    private Context context;

    public JaldaroOneExpandAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list object itself and neither redraws nor resets currentItem; the caller
     * triggers the refresh.
     */
    public void setNoticeDatas(
            ArrayList<JaldaroNoticeList.NoticeData> goodlist) {
        this.noticedatas = goodlist;
    }

    @Override
    public int getCount() {
        return noticedatas == null ? 0 : noticedatas.size();
    }

    @Override
    public Object getItem(int position) {
        return noticedatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = LayoutInflater
                    .from(context)
                    .inflate(
                            JaldaroUtil.getLayoutId(context,
                                    "jaldaro_news_item"), parent, false);
            holder = new ViewHolder();
            holder.showArea = (RelativeLayout) convertview.findViewById(JaldaroUtil.getId(context,
                    "rl_show_area"));
            holder.imgNewsType = (ImageView) convertview.findViewById(JaldaroUtil.getId(
                    context, "img_news_type"));
            holder.imgRedDot = (ImageView) convertview.findViewById(JaldaroUtil.getId(context,
                    "img_red_dot"));
            holder.tvNewsTitle = (TextView) convertview.findViewById(JaldaroUtil.getId(context,
                    "tv_news_title"));
            holder.tvNewsTime = (TextView) convertview.findViewById(JaldaroUtil.getId(context,
                    "tv_news_time"));
            holder.imgDirection = (ImageView) convertview.findViewById(JaldaroUtil.getId(
                    context, "img_direction"));
            holder.hideArea = (LinearLayout) convertview.findViewById(JaldaroUtil.getId(context,
                    "ll_hide_area"));
            holder.tvDetailTitle = (TextView) convertview.findViewById(JaldaroUtil.getId(context,
                    "tv_detail_title"));
            holder.tvDetailContent = (TextView) convertview.findViewById(JaldaroUtil.getId(
                    context, "tv_detail_content"));
            holder.tvQqService = (TextView) convertview.findViewById(JaldaroUtil.getId(context,
                    "tv_qq_service"));
            // The holder is stored as the row's tag so recycled rows skip the findViewById
            // lookups.
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        final JaldaroNoticeList.NoticeData item = noticedatas.get(position);

        // The row's position is stored on the header so the click handler reads the index of the
        // row as currently bound.
        holder.showArea.setTag(position);

        //判断是否已读
        if(item.getReadAt() == null || item.getReadAt().equals("null") || item.getReadAt().equals("")){
            holder.imgRedDot.setVisibility(View.VISIBLE);
        }else{
            holder.imgRedDot.setVisibility(View.GONE);
        }
        holder.tvNewsTitle.setText(item.getTitle());
        holder.tvDetailTitle.setText(item.getTitle());
        // Drops the time of day: only the date part is shown, with slashes in place of dashes.
        holder.tvNewsTime.setText(dateToStrLong(strToDateLong(item
                .getCreatedAt())));
        holder.tvDetailContent.setText(item.getBody());
        holder.tvQqService.setText("如有疑问，请咨询客服 QQ:" + JaldaroConstant.qqCustomService);


        // Both branches set visibility and arrow so a recycled row never keeps the expanded state
        // of an earlier position.
        if (currentItem == position) {
            holder.hideArea.setVisibility(View.VISIBLE);
            holder.imgDirection
                    .setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_upward"));
        } else {
            holder.hideArea.setVisibility(View.GONE);
            holder.imgDirection
                    .setImageResource(JaldaroUtil.getDrawableId(context, "jaldaro_down"));
        }

        holder.showArea
                .setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        // Tapping the open row closes it (-1); tapping another row opens it, and
                        // the old one closes on the redraw below.
                        if (index == currentItem) {
                            currentItem = -1;
                        } else {
                            currentItem = index;
                            //未读时通知监听器，并标记为已读
                            if(item.getReadAt() == null || item.getReadAt().equals("null") || item.getReadAt().equals("")){
                                ArrayList<JaldaroNoticeList.NoticeData> listData = new ArrayList<>();
                                listData.add( noticedatas.get(position));
                                clickListener.OnItemClick(listData);
                                item.setReadAt("1");
                            }
                        }

                        // Needed to apply the new currentItem to all rows, not just the tapped
                        // one.
                        notifyDataSetChanged();
                    }
                });
        return convertview;
    }


    public static void setOnItemClick(OnItemClickListener listener) {
        clickListener = listener;
    }



    /**
     * Holds the views found once when a row is inflated, kept as the row's tag.
     */
    private static class ViewHolder {

        private RelativeLayout showArea;
        private ImageView imgNewsType;
        private ImageView imgRedDot;
        private TextView tvNewsTitle;
        private TextView tvNewsTime;
        private ImageView imgDirection;

        private LinearLayout hideArea;
        private TextView tvDetailTitle;
        private TextView tvDetailContent;
        private TextView tvQqService;

    }

    /**
     * 将字符串转为时间
     */
    public static Date strToDateLong(String strDate) {
        // A new formatter is made on each call. Parsing starts at index 0 and, on text that does
        // not match the pattern, returns null instead of throwing; text after a match is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * 时间转字符串
     */
    public static String dateToStrLong(Date dateDate) {
        // Keeps only year, month and day of the given date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(dateDate);
    }


}
