/*
 * Lists foods for one food type and marks each with a green correct icon or a red close icon,
 * based on the milk, young or grow-up flag selected by catType. newInstance stores the pet type,
 * food type id and catType as arguments, and onCreate copies them into fields and subscribes to
 * EventBus. BreedEatPresenter is asked for foods when the view is created, on pull-to-refresh, and
 * whenever a BreedEatEvent arrives. Results come back through ShowFoodList, which turns beans into
 * adapter items, or through ShowDataFailure. An event updates the pet type, food type and keywords
 * fields, and later refreshes send those updated values.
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

public class BreedEatDogContentFragment extends Fragment implements BreedEatView, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView mEasyRecyclerView;
    private BreedEatPresenter mBreedEatPresenter;

    private ArrayList<FoodListAdapter.Item> items;

    private FoodListAdapter mFoodListAdapter;

    private int pet_type;
    private int food_type_id;
    /**
     * Never changed in this class, so every request is for page 1.
     */
    private int page =1;
    /**
     * Empty until an event supplies keywords. Refreshes then reuse the last event's keywords.
     */
    private String keywords ="";


    /**
     * Holds "milk", "young" or another value. Any other value selects the grow-up flag in
     * transformData.
     */
    private String catType;

    public static BreedEatDogContentFragment newInstance(String page, int position,String catType) {
        BreedEatDogContentFragment mFragment = new BreedEatDogContentFragment();
        Bundle mBundle = new Bundle();
        // A page string other than "cat" or "dog" leaves pet_type unset in the bundle, so onCreate
        // reads 0.
        if ("cat".equals(page)){
            mBundle.putInt("pet_type", 1);
        }
        if ("dog".equals(page)){
            mBundle.putInt("pet_type", 2);
        }
        mBundle.putInt("food_type_id", position);
        // catType is stored as given; transformData later calls equals on it, so it must be
        // non-null.
        mBundle.putString("catType", catType);

        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the arguments written by newInstance.
        pet_type = getArguments().getInt("pet_type");
        food_type_id = getArguments().getInt("food_type_id");
        catType = getArguments().getString("catType");
        // Subscribed from onCreate until onDestroy, so an event can arrive before the view and
        // list exist.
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
        initPresenter();
        initData();
    }

    @Override
    public void ShowDataFailure(String message) {
        mEasyRecyclerView.setRefreshing(false);
        // Uses the list view's context, so this callback relies on the view having been created.
        Toast.makeText(mEasyRecyclerView.getContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Attaches a fresh FoodListAdapter and registers this fragment as the refresh listener before
     * requesting data.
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
        // Unlike the cat fragment, this reads the pet_type field, so after an event a refresh
        // sends the type that the event set.
        mBreedEatPresenter.getFoodList(food_type_id,pet_type,page,keywords);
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

        // Covers events that arrive before initPresenter has created the presenter.
        if (mBreedEatPresenter == null) {
            mBreedEatPresenter = new BreedEatPresenter(this);
        }

        // Only "dog" maps to 2. Every other pet type, including "cat", becomes -1 and is sent as
        // such.
        if ("dog".equals(breedEatEvent.getPet_type())){
            pet_type = 2;
        }else {
            pet_type = -1;
        }

        food_type_id = breedEatEvent.getFood_type_id();
        keywords = breedEatEvent.getKeywords();
        // Example: an event with pet type "dog", food type 5 and empty keywords requests food type
        // 5, pet type 2, page 1 with empty keywords.
        mBreedEatPresenter.getFoodList(breedEatEvent.getFood_type_id(),pet_type,page,keywords);

    }

    @Override
    public void ShowFoodList(List<? extends BreedEatFoodListBean> breedEatFoodListBeans) {
        Log.d("ShowFoodList", "ShowFoodList: --->" + breedEatFoodListBeans);
        // A null or empty result only shows the empty view. The adapter's earlier rows stay
        // unchanged.
        if (breedEatFoodListBeans == null || breedEatFoodListBeans.size() == 0) {
            mEasyRecyclerView.showEmpty();
            return;
        }
        transformData(breedEatFoodListBeans);
        // Ends the refresh indicator once data is in hand, then replaces the adapter's rows with
        // the new items.
        mEasyRecyclerView.setRefreshing(false);
        mFoodListAdapter.setNewData(items);
    }

    @Override
    public void ShowFoodType(List<? extends BreedFoodTypeBean> breedFoodTypeBeans) {

    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces items with a new list only when the input has entries, so items keeps its previous
     * value otherwise.
     */
    private void transformData(List<? extends BreedEatFoodListBean> breedEatFoodListBeans) {
        if (breedEatFoodListBeans!=null){
            if (breedEatFoodListBeans.size()>0){
                items = new ArrayList<FoodListAdapter.Item>();
                for (BreedEatFoodListBean bean : breedEatFoodListBeans) {
                    FoodListAdapter.Item item = new FoodListAdapter.Item();
                    item.id = bean.getId();
                    // Adding "" makes a null name display as "null".
                    item.name = bean.getName()+"";
                    // Example: with catType "milk", a food whose milk flag is 1 shows the green
                    // correct icon, while a flag of 0 or any other value shows the red close icon.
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
