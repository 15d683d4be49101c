/*
 * Shows pet feeding content: a cat/dog switch, a horizontal list of food types, a search box, and
 * three age-stage tabs for the chosen pet, each page a content fragment. Control starts in
 * initView, where initAdapter sets the cat default. The presenter's getFoodType answer then
 * arrives in ShowFoodType, which turns the beans into list items, checks the first one and builds
 * the fragments through initFragment. Switching pet rebuilds the fragments. Picking a food type,
 * searching or clearing does not rebuild anything; it posts a BreedEatEvent on the default
 * EventBus carrying selectFoodId, selectPetType and a keyword.
 */
package com.selvenor.petalarm.ui.breed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.FoodTypeAdapter;
import com.selvenor.petalarm.ui.breed.adapter.ViewPagerCatAdapter;
import com.selvenor.petalarm.ui.breed.adapter.ViewPagerDogAdapter;
import com.selvenor.petalarm.ui.breed.fragment.BreedEatCatContentFragment;
import com.selvenor.petalarm.ui.breed.fragment.BreedEatDogContentFragment;
import com.selvenor.petalarm.ui.breed.presenter.BreedEatPresenter;
import com.selvenor.petalarm.ui.breed.view.BreedEatView;
import com.selvenor.petalarm.ui.breed.view.customview.NoScrollViewPager;
import com.selvenor.petalarm.ui.breed.view.customview.RecyclerDivider;
import com.selvenor.petalarm.widget.MoreLineTextView;

import java.util.ArrayList;
import java.util.List;

import module.base.BaseActivity;
import module.bean.BreedEatEvent;
import module.bean.BreedEatFoodListBean;
import module.bean.BreedFoodTypeBean;
import module.util.TextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述: 宠物百科-喂养
 */
public class BreedEatActivity extends BaseActivity implements View.OnClickListener, BreedEatView, TextView.OnEditorActionListener {
    private TextView mTextViewNaviCat;
    private TextView mTextViewNaviDog;
    private RecyclerView mRecyCleViewFoodType;
    private FoodTypeAdapter mAdapter;
    /**
     * Filled by transformData each time food types arrive, then handed to the adapter in
     * ShowFoodType.
     */
    private List<FoodTypeAdapter.Item> items;
    private TabLayout toolbar_tab;
    /**
     * Only one pager is visible at a time, and it always matches selectPetType.
     */
    private NoScrollViewPager vp_contentCat,vp_contentDog;
    private ViewPagerCatAdapter vpCatAdapter;
    private ViewPagerDogAdapter vpDogAdapter;
    /**
     * Shared by the cat and dog branches of initFragment, and cleared and refilled on each call.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    private List<String> tablayoutTitleCat = new ArrayList<>();
    private List<String> tablayoutTitleDog = new ArrayList<>();
    /**
     * Stays 0 until ShowFoodType gets a non-empty list. After that it holds the first type's id,
     * then the id of whichever type the user taps.
     */
    private int selectFoodId;
    /**
     * Holds "cat" or "dog". initFragment and the tab listener treat any value other than "cat" as
     * dog.
     */
    private String selectPetType;
    private BreedEatPresenter breedEatPresenter;
    private EditText mEditextSearch;//搜索
    /**
     * Set only by the clear button and by food-type taps. The keyboard search path posts its own
     * local string and leaves this field unchanged.
     */
    private String keywords;
    private MoreLineTextView mTextViewTip;
    private RelativeLayout mRelativeLayoutSearchClear;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_breed_eat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // initFragment compares these exact strings to pick the stage passed to each fragment
        // ("milk", "young", else "grow_up"). Editing a title therefore changes which stage its
        // page gets.
        tablayoutTitleCat.add("小奶猫");
        tablayoutTitleCat.add("幼猫");
        tablayoutTitleCat.add("成猫");
        tablayoutTitleDog.add("小奶狗");
        tablayoutTitleDog.add("幼犬");
        tablayoutTitleDog.add("成犬");
        mTextViewNaviCat = (TextView) findViewById(R.id.textview_breed_navi_cat);
        mTextViewNaviDog = (TextView) findViewById(R.id.textview_breed_navi_dog);
        mRecyCleViewFoodType = (RecyclerView) findViewById(R.id.recyclerview_food_type);
        mEditextSearch=(EditText) findViewById(R.id.search_breed_eat);
        // Makes the keyboard show a search action, which is the only actionId that onEditorAction
        // reacts to.
        mEditextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTextViewNaviCat.setOnClickListener(this);
        mTextViewNaviDog.setOnClickListener(this);
        toolbar_tab = (TabLayout) findViewById(R.id.toolbar_tab);
        vp_contentCat = (NoScrollViewPager) findViewById(R.id.vp_contentcat);
        vp_contentDog = (NoScrollViewPager) findViewById(R.id.vp_contentdog);
        mRelativeLayoutSearchClear=(RelativeLayout) findViewById(R.id.relative_search_clear) ;
        mTextViewTip=(MoreLineTextView) findViewById(R.id.textview_tip);
        mTextViewTip.setText(getResources().getString(R.string.breed_eat_cat_food_tip));
        mRelativeLayoutSearchClear.setOnClickListener(this);
        // Must run after the findViewById calls, because it styles the nav views and sets
        // selectPetType to "cat" before the presenter's answer reads it.
        initAdapter();
        breedEatPresenter = new BreedEatPresenter(this);
        // The food types come back through ShowFoodType, which is the first place the fragments
        // get built; until then neither pager has an adapter.
        breedEatPresenter.getFoodType();//获取喂养食物类型
        mEditextSearch.setOnEditorActionListener(this);
    }


    private void initAdapter() {

        mAdapter = new FoodTypeAdapter();
        mRecyCleViewFoodType.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(BreedEatActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyCleViewFoodType.setLayoutManager(manager);
        mRecyCleViewFoodType.addItemDecoration(new RecyclerDivider(getResources().getColor(R.color.white),
                2, 120, 30,
                getResources().getDrawable(R.drawable.shape_breed_eat_food_type_divider)));
        mRecyCleViewFoodType.setAdapter(mAdapter);

        //初始状态
        mTextViewNaviCat.setBackgroundResource(R.drawable.shape_bred_switch_selected);
        // Same default as the cat branch of onClick: cat highlighted, dog pager hidden.
        mTextViewNaviDog.setBackgroundResource(R.drawable.shape_bred_switch_unselected);
        mTextViewNaviDog.setTextColor(Color.parseColor("#FFFF5657"));
        mTextViewNaviCat.setTextColor(Color.parseColor("#FFFFFFFF"));
        selectPetType = "cat";
        vp_contentCat.setVisibility(View.VISIBLE);
        vp_contentDog.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each case keeps the tip text, the pager visibility, selectPetType and the switch colors
        // in step.
        switch (v.getId()) {
            //猫
            case R.id.textview_breed_navi_cat:
                mTextViewTip.setText(getResources().getString(R.string.breed_eat_cat_food_tip));
                vp_contentCat.setVisibility(View.VISIBLE);
                vp_contentDog.setVisibility(View.GONE);
                selectPetType = "cat";
                mTextViewNaviCat.setBackgroundResource(R.drawable.shape_bred_switch_selected);
                mTextViewNaviDog.setBackgroundResource(R.drawable.shape_bred_switch_unselected);
                mTextViewNaviDog.setTextColor(Color.parseColor("#FFFF5657"));
                mTextViewNaviCat.setTextColor(Color.parseColor("#FFFFFFFF"));
                // The new fragments get only the current food id, not the search text. Before food
                // types have loaded, that id is still 0.
                initFragment(selectPetType, selectFoodId);
                break;
            //狗
            case R.id.textview_breed_navi_dog:
                mTextViewTip.setText(getResources().getString(R.string.breed_eat_dog_food_tip));
                vp_contentCat.setVisibility(View.GONE);
                vp_contentDog.setVisibility(View.VISIBLE);
                selectPetType = "dog";
                mTextViewNaviDog.setBackgroundResource(R.drawable.shape_bred_switch_selected);
                mTextViewNaviCat.setBackgroundResource(R.drawable.shape_bred_switch_unselected);
                mTextViewNaviCat.setTextColor(Color.parseColor("#FFFF5657"));
                mTextViewNaviDog.setTextColor(Color.parseColor("#FFFFFFFF"));
                initFragment(selectPetType, selectFoodId);
                break;
            //清空搜索
            case R.id.relative_search_clear:
                // Clearing posts an event with an empty keyword for the current food type and pet,
                // so listeners can drop the filter.
                mEditextSearch.setText("");
                keywords="";
                EventBus.getDefault().post(new BreedEatEvent(selectFoodId,selectPetType,keywords));
                break;

        }

    }

    /**
     * 初始化几个标题的fragment，写死的
     */
    public void initFragment(String type, int id) {
        if (listFragment != null) {
            listFragment.clear();
        }
        // Any type other than "cat" goes to the dog branch.
        if ("cat".equals(type)) {
            // Builds one fragment per title, in title order. The pet type comes from the field
            // selectPetType, which every caller here also passes as type.
            for (int i = 0; i < tablayoutTitleCat.size(); i++) {
                if ("小奶猫".equals(tablayoutTitleCat.get(i))) {
                    listFragment.add(BreedEatCatContentFragment.newInstance(selectPetType, id, "milk"));
                } else if ("幼猫".equals(tablayoutTitleCat.get(i))) {
                    listFragment.add(BreedEatCatContentFragment.newInstance(selectPetType, id, "young"));
                } else {
                    listFragment.add(BreedEatCatContentFragment.newInstance(selectPetType, id, "grow_up"));

                }
            }
            // A new adapter over the shared list is built on each call.
            vpCatAdapter = new ViewPagerCatAdapter(getSupportFragmentManager(), listFragment);
            vp_contentCat.setAdapter(vpCatAdapter);
            // With three pages, a limit of 2 keeps every page alive whichever one is current, e.g.
            // from page 0 pages 1 and 2 are both within 2.
            vp_contentCat.setOffscreenPageLimit(2);
            // setupWithViewPager creates the tabs from the adapter, so the custom views below must
            // be set after it; getTabAt(i) relies on there being one tab per fragment.
            toolbar_tab.setupWithViewPager(vp_contentCat);
            for (int i = 0; i < listFragment.size(); i++) {
                TabLayout.Tab tabCustom = toolbar_tab.getTabAt(i);
                View view = LayoutInflater.from(BreedEatActivity.this).inflate(R.layout.breed_tab_text, null, false);
                TextView tv_custom_tab = (TextView) view.findViewById(R.id.tv_custom_tab);
                // The first tab gets the selected look (16sp, bold, dark) and the others the
                // unselected look, matching what the listener below applies.
                if (i == 0) {
                    tv_custom_tab.setText(tablayoutTitleCat.get(0));
                } else {
                    tv_custom_tab.setText(tablayoutTitleCat.get(i));
                }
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
        } else {
            // Mirrors the cat branch with the dog titles and the dog fragment class.
            for (int i = 0; i < tablayoutTitleDog.size(); i++) {
                if ("小奶狗".equals(tablayoutTitleDog.get(i))) {
                    listFragment.add(BreedEatDogContentFragment.newInstance(selectPetType, id, "milk"));
                } else if ("幼犬".equals(tablayoutTitleDog.get(i))) {
                    listFragment.add(BreedEatDogContentFragment.newInstance(selectPetType, id, "young"));
                } else {
                    listFragment.add(BreedEatDogContentFragment.newInstance(selectPetType, id, "grow_up"));
                }
            }
            vpDogAdapter = new ViewPagerDogAdapter(getSupportFragmentManager(), listFragment);
            vp_contentDog.setAdapter(vpDogAdapter);
            vp_contentDog.setOffscreenPageLimit(2);
            toolbar_tab.setupWithViewPager(vp_contentDog);
            for (int i = 0; i < listFragment.size(); i++) {
                TabLayout.Tab tabCustom = toolbar_tab.getTabAt(i);
                View view = LayoutInflater.from(BreedEatActivity.this).inflate(R.layout.breed_tab_text, null, false);
                TextView tv_custom_tab = (TextView) view.findViewById(R.id.tv_custom_tab);
                if (i == 0) {
                    tv_custom_tab.setText(tablayoutTitleDog.get(0));
                } else {
                    tv_custom_tab.setText(tablayoutTitleDog.get(i));
                }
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
        }


        // Each initFragment call adds another listener and leaves earlier ones registered. All of
        // them apply the same restyle and page change.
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
                // Picks the pager from selectPetType at selection time, not from the type this
                // listener was created for.
                if ("cat".equals(selectPetType)) {
                    vp_contentCat.setCurrentItem(tab.getPosition());
                } else {
                    vp_contentDog.setCurrentItem(tab.getPosition());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts the tab to the unselected look: 14sp, normal weight, grey.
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
     * Failures are ignored: the food-type list and the fragments stay as they were.
     */
    @Override
    public void ShowDataFailure(String error) {

    }

    @Override
    public void ShowFoodType(List<? extends BreedFoodTypeBean> breedFoodTypeList) {
        // On a null or empty result nothing is shown, and the fragments are never built.
        if (breedFoodTypeList == null) {
            return;
        }
        transformData(breedFoodTypeList);
        if (items == null || items.isEmpty()) {
            return;
        }

        // transformData copies the beans in order, so bean 0's id is also items[0].id.
        selectFoodId = breedFoodTypeList.get(0).getId();
        mAdapter.setNewData(items);

        //第一个选中
        mAdapter.getItem(0).isCheck = true;
        mAdapter.notifyDataSetChanged();

        // First fragment build, now that a real food id exists.
        initFragment(selectPetType, selectFoodId);

        mAdapter.setSelectFoodTypeListener(new FoodTypeAdapter.SelectFoodTypeListener() {

            @Override
            public void selectFoodType(int foodId, String foodName, int position) {

                // Unchecks every item and then checks the tapped position, so exactly one item
                // stays checked.
                for (FoodTypeAdapter.Item item : mAdapter.getData()) {
                    item.isCheck = false;
                }
                mAdapter.getData().get(position).isCheck = true;
                selectFoodId = mAdapter.getData().get(position).id;
                mAdapter.notifyDataSetChanged();
                // Sends the current trimmed search text with the new food type, so an active
                // filter carries over. The fragments are not rebuilt.
                keywords=mEditextSearch.getText().toString().trim();
                EventBus.getDefault().post(new BreedEatEvent(selectFoodId,selectPetType,keywords));

            }
        });

    }


    @Override
    public void ShowFoodList(List<? extends BreedEatFoodListBean> breedEatFoodListBeans) {

    }

    /**
     * Replaces items with a new list holding one Item per bean, in order. Every item gets the same
     * selector drawable.
     */
    private void transformData(List<? extends BreedFoodTypeBean> breedFoodTypeList) {
        if (breedFoodTypeList == null) {
            return;
        }

        items = new ArrayList<>();
        for (int i = 0; i < breedFoodTypeList.size(); i++) {
            FoodTypeAdapter.Item item = new FoodTypeAdapter.Item();
            item.isCheck = breedFoodTypeList.get(i).isCheck();
            item.drawable = getResources().getDrawable(R.drawable.breed_eat_select_food_type);
            item.icon = breedFoodTypeList.get(i).getIcon();
            item.id = breedFoodTypeList.get(i).getId();
            item.name = breedFoodTypeList.get(i).getName();
            items.add(item);
        }


    }

    /**
     * Only the search action is handled. A blank or whitespace-only query posts nothing, so the
     * clear button is the way to drop a filter. Returning false leaves the action unconsumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //软键盘回车事件监听

        if(actionId== EditorInfo.IME_ACTION_SEARCH){

          String strKeyWords=mEditextSearch.getText().toString().trim();
          if(!TextUtil.isEmpty(strKeyWords)) {

              EventBus.getDefault().post(new BreedEatEvent(selectFoodId, selectPetType, strKeyWords));
          }
        }return false;
    }
}
