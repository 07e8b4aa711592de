/*
 * Shows a page of eight sport tiles and reports which one was tapped. The layout is inflated in
 * onCreateView; once the activity is created, each tile is looked up in that view and given this
 * fragment as its click handler. A tap is turned into a fixed number from 1 to 8 and passed to the
 * listener set through setOnVpitemClickListener. That listener must be set before any tile can be
 * tapped, because onClick calls it without a null check.
 */
package com.belnelin.sports.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelin.sports.R;

public class FirstViewPagerFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout mrlfootball,mrlbasketball,mrlpingpong,mrlbadminton,mrltennis,mrlswim,mrlyoga,mrldance;
    /**
     * Stays null until setOnVpitemClickListener is called, and every case in onClick dereferences
     * it.
     */
    private OnVpitemClickListener mvpitemclicklistener;

    public void setOnVpitemClickListener(OnVpitemClickListener listener){
        mvpitemclicklistener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // framework. The returned root is what getView() later gives initview.
        return inflater.inflate(R.layout.fragment_firstviewpager, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView has returned, so getView() is already non-null
        // when initview looks up the tiles.
        initview();
    }

    private void initview() {
        mrlfootball = (RelativeLayout)getView().findViewById(R.id.vp_rl_football);
        mrlbasketball = (RelativeLayout)getView().findViewById(R.id.vp_rl_basketball);
        mrlpingpong = (RelativeLayout)getView().findViewById(R.id.vp_rl_pingpong);
        mrlbadminton = (RelativeLayout)getView().findViewById(R.id.vp_rl_badminton);
        mrltennis = (RelativeLayout)getView().findViewById(R.id.vp_rl_tennis);
        mrlswim = (RelativeLayout)getView().findViewById(R.id.vp_rl_swim);
        mrlyoga = (RelativeLayout)getView().findViewById(R.id.vp_rl_yoga);
        mrldance = (RelativeLayout)getView().findViewById(R.id.vp_rl_dance);
        // All eight tiles share this fragment as their listener, so the single onClick below tells
        // them apart by view id.
        mrlfootball.setOnClickListener(this);
        mrlbasketball.setOnClickListener(this);
        mrlpingpong.setOnClickListener(this);
        mrlbadminton.setOnClickListener(this);
        mrltennis.setOnClickListener(this);
        mrlswim.setOnClickListener(this);
        mrlyoga.setOnClickListener(this);
        mrldance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, tapping vp_rl_swim sends 6 to the listener. A view whose id matches no case
        // triggers no callback.
        switch (v.getId()) {
            case R.id.vp_rl_football:
                mvpitemclicklistener.onclick(1);
                break;
            case R.id.vp_rl_basketball:
                mvpitemclicklistener.onclick(2);
                break;
            case R.id.vp_rl_pingpong:
                mvpitemclicklistener.onclick(3);
                break;
            case R.id.vp_rl_badminton:
                mvpitemclicklistener.onclick(4);
                break;
            case R.id.vp_rl_tennis:
                mvpitemclicklistener.onclick(5);
                break;
            case R.id.vp_rl_swim:
                mvpitemclicklistener.onclick(6);
                break;
            case R.id.vp_rl_yoga:
                mvpitemclicklistener.onclick(7);
                break;
            case R.id.vp_rl_dance:
                mvpitemclicklistener.onclick(8);
                break;
        }
    }
}
