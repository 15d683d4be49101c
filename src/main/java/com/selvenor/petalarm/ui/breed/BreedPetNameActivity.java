/*
 * Shows pet-name suggestions on two tabs, Chinese and English, each backed by its own fragment,
 * with a badge showing how many names are favorited. The activity registers on the default
 * EventBus in initData and unregisters in onDestroy. While registered, any EventBusBean makes it
 * ask the presenter for the favorites list again, whose answer arrives in
 * ShowPetNameFavoriteSuccess and updates the badge. Tapping the favorites area opens
 * BreedPetNameFavoriteActivity.
 */
package com.selvenor.petalarm.ui.breed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.ViewPagerBreedPetNameAdapter;
import com.selvenor.petalarm.ui.breed.fragment.BreedPetNameChineseFragment;
import com.selvenor.petalarm.ui.breed.fragment.BreedPetNameEnglishFragment;
import com.selvenor.petalarm.ui.breed.presenter.BreedPetNamePresenter;
import com.selvenor.petalarm.ui.breed.view.BreedPetNameView;
import com.selvenor.petalarm.ui.breed.view.customview.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import module.base.BaseActivity;
import module.bean.BreedPetNameBean;
import module.bean.BreedPetNameFavoriteBean;
import module.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述: 宠物取名中英文主页
 */
public class BreedPetNameActivity extends BaseActivity implements BreedPetNameView, View.OnClickListener {


    private TabLayout toolbar_tab;
    /**
     * Holds exactly two pages, the Chinese and English fragments.
     */
    private NoScrollViewPager vp_content;//宠物取名中英文切换
    private ViewPagerBreedPetNameAdapter vpAdapter;
    /**
     * Index i labels tab i, so the order must match the order of the fragments in initFragment.
     */
    private List<String> tablayoutTitle = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    private BreedPetNamePresenter mBreedPetNamePresenter;
    private TextView mTextViewFavoriteNumTip;
    private RelativeLayout mRelativeLayoutFavorite;//收藏布局

    @Override
    protected int getContentViewId() {
        return R.layout.activity_breed_pet_name;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers before initView so that refresh events are received from the start; onDestroy
        // undoes this.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        tablayoutTitle.add("中文");
        tablayoutTitle.add("英文");
        toolbar_tab = (TabLayout) findViewById(R.id.toolbar_tab);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        mTextViewFavoriteNumTip=(TextView)findViewById(R.id.textview_favorite_num_tip);
        mRelativeLayoutFavorite=(RelativeLayout) findViewById(R.id.relative_favorite);
        mRelativeLayoutFavorite.setOnClickListener(this);
        mBreedPetNamePresenter = new BreedPetNamePresenter(this);
        // The count arrives through ShowPetNameFavoriteSuccess, which shows or hides the badge.
        mBreedPetNamePresenter.breedPetNameFavoriteList();
        initFragment();
    }

    /**
     * 初始化两个标题的fragment，写死的
     */
    public void initFragment() {
        if (listFragment != null) {
            listFragment.clear();
        }
        // The Chinese page is index 0 and the English page index 1, matching the tablayoutTitle
        // order.
        listFragment.add(BreedPetNameChineseFragment.newInstance("中文"));
        listFragment.add(BreedPetNameEnglishFragment.newInstance("英文"));

        vpAdapter = new ViewPagerBreedPetNameAdapter(getSupportFragmentManager(), listFragment);
        vp_content.setAdapter(vpAdapter);
        // A limit of 2 is more than the single other page, so both fragments stay alive.
        vp_content.setOffscreenPageLimit(2);
        toolbar_tab.setupWithViewPager(vp_content);
        // Runs after setupWithViewPager, which creates the tabs from the adapter; each tab then
        // gets its custom title view.
        for (int i = 0; i < listFragment.size(); i++) {
            TabLayout.Tab tabCustom = toolbar_tab.getTabAt(i);
            View view = LayoutInflater.from(BreedPetNameActivity.this).inflate(R.layout.breed_tab_text, null, false);
            TextView tv_custom_tab = (TextView) view.findViewById(R.id.tv_custom_tab);
            if (i == 0) {
                tv_custom_tab.setText(tablayoutTitle.get(0));
            } else {
                tv_custom_tab.setText(tablayoutTitle.get(i));
            }
            // Tab 0 starts with the selected look and tab 1 with the unselected one.
            if (i == 0) {
                tv_custom_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_custom_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_custom_tab.setTextColor(getResources().getColor(R.color.color_FF222222));
            } else {
                tv_custom_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_custom_tab.setTextColor(getResources().getColor(R.color.color_FF666666));
            }
            tabCustom.setCustomView(view);
        }


        // initView calls initFragment once, so this listener is registered once. It restyles the
        // tab and moves the pager.
        toolbar_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();

                if (customView != null) {
                    TextView tv_custom_tab = (TextView) customView.findViewById(R.id.tv_custom_tab);
                    tv_custom_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv_custom_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_custom_tab.setTextColor(getResources().getColor(R.color.color_FF222222));
                }

                vp_content.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv_custom_tab = (TextView) customView.findViewById(R.id.tv_custom_tab);
                    if (tv_custom_tab != null) {
                        tv_custom_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv_custom_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_custom_tab.setTextColor(getResources().getColor(R.color.color_FF666666));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Runs on the main thread for any EventBusBean, whatever it carries. It re-fetches the
     * favorites so the badge reflects changes made on other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRereshEvnet(EventBusBean eventBusBean) {
        if (mBreedPetNamePresenter != null) {
            mBreedPetNamePresenter.breedPetNameFavoriteList();

        }
    }

    /**
     * Failures are ignored and the badge keeps its last state.
     */
    @Override
    public void ShowDataFailure(String error) {

    }

    @Override
    public void ShowPetNameSuccess(List<? extends BreedPetNameBean> breedPetNameBeans) {

    }

    @Override
    public void ShowPetNameAddFavorite(JsonElement result) {

    }

    @Override
    public void ShowPetNameCancelFavorite(JsonElement result) {

    }

    @Override
    public void ShowPetNameFavoriteSuccess(List<? extends BreedPetNameFavoriteBean> breedPetNameBeans) {

        // A null or empty list hides the badge; otherwise it shows the count, e.g. 3 favorites
        // display as "3".
        if (breedPetNameBeans == null) {
            mTextViewFavoriteNumTip.setVisibility(View.GONE);
            return;
        }
        if(breedPetNameBeans.size()==0){
            mTextViewFavoriteNumTip.setVisibility(View.GONE);
            return ;
        }
        mTextViewFavoriteNumTip.setVisibility(View.VISIBLE);
        mTextViewFavoriteNumTip.setText(breedPetNameBeans.size()+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relative_favorite:
                //进入收藏列表
                Intent  intent=new Intent();
                intent.setClass(BreedPetNameActivity.this, BreedPetNameFavoriteActivity.class);
                startActivity(intent);

                break;
        }



    }

    /**
     * Unregisters before the base teardown, so no refresh events reach the activity once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
