/*
 * Shows foods in a vertical list and marks each with a green correct icon or a red close icon,
 * based on one life-stage flag chosen by catType. newInstance packs the pet type, food type id and
 * catType into the arguments. onCreate reads them and subscribes to EventBus. onViewCreated sets
 * up the list and asks BreedEatPresenter for foods, and the presenter answers through ShowFoodList
 * or ShowDataFailure. A BreedEatEvent or a pull-to-refresh sends a new request, and the event also
 * replaces the food type and keywords that later refreshes reuse.
 */
package com.selvenor.petalarm.ui.breed.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.FoodListAdapter;
import com.selvenor.petalarm.ui.breed.presenter.BreedEatPresenter;
import com.selvenor.petalarm.ui.breed.view.BreedEatView;

import java.util.ArrayList;
import java.util.List;

import module.bean.BreedEatEvent;
import module.bean.BreedEatFoodListBean;
import module.bean.BreedFoodTypeBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BreedEatCatContentFragment extends Fragment implements BreedEatView, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView mEasyRecyclerView;
    private BreedEatPresenter mBreedEatPresenter;

    private FoodListAdapter mFoodListAdapter;
    private ArrayList<FoodListAdapter.Item> items;

    private int pet_type;
    private int food_type_id;
    /**
     * No code here changes page, so every request asks for page 1.
     */
    private int page =1;
    /**
     * Starts empty. An event replaces it, and later refreshes keep sending the last event's
     * keywords.
     */
    private String keywords ="";


    /**
     * Chooses which flag of each food drives its icon: "milk", "young", or any other value for the
     * grow-up flag.
     */
    private String catType;

    public static BreedEatCatContentFragment newInstance(String page,int position,String catType) {
        BreedEatCatContentFragment mFragment = new BreedEatCatContentFragment();
        Bundle mBundle = new Bundle();
        // Only "cat" and "dog" store a pet_type. For any other page string no key is written, and
        // getInt in onCreate then yields 0.
        if ("cat".equals(page)){
            mBundle.putInt("pet_type", 1);
        }
        if ("dog".equals(page)){
            mBundle.putInt("pet_type", 2);
        }
        // The caller's position is stored unchanged as the food type id sent to the presenter.
        mBundle.putInt("food_type_id", position);

        mBundle.putString("catType", catType);

        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on the arguments set by newInstance.
        pet_type = getArguments().getInt("pet_type");
        food_type_id = getArguments().getInt("food_type_id");
        catType = getArguments().getString("catType");
        // Paired with the unregister call in onDestroy, so events reach this fragment from
        // creation to destruction, including before its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breed_eat_content, container, false);

        mEasyRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void ShowDataFailure(String message) {
        mEasyRecyclerView.setRefreshing(false);
        // Skips the toast once the fragment has no context, for example after it has been
        // detached.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The adapter is attached before initPresenter sends the first request, because ShowFoodList
     * hands the built items to it.
     */
    private void initData() {
        mFoodListAdapter = new FoodListAdapter();
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEasyRecyclerView.setNestedScrollingEnabled(false);
        mEasyRecyclerView.setFocusable(false);
        mEasyRecyclerView.setAdapter(mFoodListAdapter);
        mEasyRecyclerView.setRefreshListener(this);
        initPresenter();
    }

    private void initPresenter() {
        if (mBreedEatPresenter == null) {
            mBreedEatPresenter = new BreedEatPresenter(this);
        }
        // pet_type comes from the arguments here, not from the field, so a refresh after an event
        // keeps the type set in newInstance while using the food type and keywords from the latest
        // event.
        mBreedEatPresenter.getFoodList(food_type_id,getArguments().getInt("pet_type"),page,keywords);
    }

    @Override
    public void onRefresh() {
        initPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateFoodType(BreedEatEvent breedEatEvent) {
        if (breedEatEvent == null) {
            return;
        }

        // Created here as well, since an event can arrive before onViewCreated has set up the
        // presenter.
        if (mBreedEatPresenter == null) {
            mBreedEatPresenter = new BreedEatPresenter(this);
        }

        // "cat" maps to 1 and "dog" to 2, as in newInstance. Any other pet type becomes -1
        // instead of being ignored.
        if ("cat".equals(breedEatEvent.getPet_type())){
            pet_type = 1;
        }else if ("dog".equals(breedEatEvent.getPet_type())){
            pet_type = 2;
        }else {
            pet_type = -1;
        }

        food_type_id = breedEatEvent.getFood_type_id();
        keywords = breedEatEvent.getKeywords();
        // Example: an event with pet type "cat", food type 3 and keywords "fish" requests food
        // type 3, pet type 1, page 1, "fish".
        mBreedEatPresenter.getFoodList(breedEatEvent.getFood_type_id(),pet_type,page,keywords);

    }

    @Override
    public void ShowFoodList(List<? extends BreedEatFoodListBean> breedEatFoodListBeans) {
        Log.d("ShowFoodList", "ShowFoodList: --->" + breedEatFoodListBeans);
        // On a null or empty result the empty view is shown and the adapter keeps its previous
        // items.
        if (breedEatFoodListBeans == null || breedEatFoodListBeans.size() == 0) {
            mEasyRecyclerView.showEmpty();
            return;
        }
        transformData(breedEatFoodListBeans);
        // Stops the pull-to-refresh spinner before the new rows are handed to the adapter.
        mEasyRecyclerView.setRefreshing(false);
        mFoodListAdapter.setNewData(items);
    }

    @Override
    public void ShowFoodType(List<? extends BreedFoodTypeBean> breedFoodTypeBeans) {

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds items only for a non-empty list; otherwise items keeps its previous value.
     */
    private void transformData(List<? extends BreedEatFoodListBean> breedEatFoodListBeans) {
        if (breedEatFoodListBeans!=null){
            if (breedEatFoodListBeans.size()>0){
                items = new ArrayList<FoodListAdapter.Item>();
                for (BreedEatFoodListBean bean : breedEatFoodListBeans) {
                    FoodListAdapter.Item item = new FoodListAdapter.Item();
                    item.id = bean.getId();
                    // Concatenating with "" turns a null name into the text "null".
                    item.name = bean.getName()+"";
                    // Example: with catType "young", a food whose young flag is 1 gets the green
                    // correct icon, and one with 0 or any other value gets the red close icon.
                    // catType must be non-null here because equals is called on it.
                    if (catType.equals("milk")){
                        if (bean.getMilk() == 1){
                            item.icon = getResources().getDrawable(R.drawable.ic_green_correct);
                        }else{
                            item.icon = getResources().getDrawable(R.drawable.ic_red_close);
                        }
                    }else if (catType.equals("young")){
                        if (bean.getYoung() == 1){
                            item.icon = getResources().getDrawable(R.drawable.ic_green_correct);
                        }else{
                            item.icon = getResources().getDrawable(R.drawable.ic_red_close);
                        }
                    }else{
                        if (bean.getGrow_up() == 1){
                            item.icon = getResources().getDrawable(R.drawable.ic_green_correct);
                        }else{
                            item.icon = getResources().getDrawable(R.drawable.ic_red_close);
                        }
                    }

                    items.add(item);
                }
            }
        }
    }
}
