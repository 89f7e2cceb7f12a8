/*
 * Inflates the special-area layout, looks up its views by resource name through JaldaroUtil, shows
 * JaldaroConstant.topNotice in the scrolling lamp text view, and gives four text entries the same
 * toast on click. onCreateView inflates first and then calls initView, so every lookup and
 * listener runs against the freshly inflated tree.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroHorseRaceLampTextView;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroUtil;

@SuppressLint("NewApi") public class JaldaroSpecialAreaFragment extends JaldaroBaseFragment {
	
	private JaldaroHorseRaceLampTextView tvHorseLamp;
	private TextView tvGameInformation, tvGameStrategy, tvGameCommunity, tvGameShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is resolved from its name at runtime, and attachToRoot is false because the
		// fragment framework adds the returned view to container itself.
		View view = inflater.inflate(JaldaroUtil.getLayoutId(getActivity(), "jaldaro_fragment_special_area"), container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		// Each view id is looked up by name string, and the casts assume the layout declares these
		// exact view types under these names.
		tvHorseLamp = (JaldaroHorseRaceLampTextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_horse_lamp"));
		tvGameInformation = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_game_information"));
		tvGameStrategy = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_game_strategy"));
		tvGameCommunity = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_game_community"));
		tvGameShare = (TextView) view.findViewById(JaldaroUtil.getId(getActivity(), "tv_game_share"));
		
		// topNotice is read once here, so a later change to it shows only after the view is
		// created again.
		tvHorseLamp.setText(JaldaroConstant.topNotice);
		
		// All four entries show the same fixed short toast; none of them navigates anywhere yet.
		tvGameInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
		tvGameStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
		tvGameCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
		tvGameShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
	}

}
