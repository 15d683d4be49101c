/*
 * Shows pet names in an AddressListView with every group expanded and a letter side bar for
 * jumping between groups, and offers copy and favorite actions on each name. Once the view exists
 * it asks BreedPetNamePresenter for names using its LANGUAGE value and installs the group-click
 * and side-bar listeners. Results arrive through the BreedPetNameView callbacks. A load seeds each
 * group's paging fields, builds a new adapter, expands all groups and wires the copy and favorite
 * listeners. The side bar relies on that adapter to map a letter to a group before
 * AddressListView.scroll moves the list.
 */
package com.selvenor.petalarm.ui.breed.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.BreedPetNameEnglishAdapter;
import com.selvenor.petalarm.ui.breed.presenter.BreedPetNamePresenter;
import com.selvenor.petalarm.ui.breed.view.BreedPetNameView;
import com.selvenor.petalarm.ui.breed.view.customview.AddressListView;
import com.selvenor.petalarm.ui.breed.view.customview.SideBar;

import java.util.List;

import module.bean.BreedPetNameBean;
import module.bean.BreedPetNameFavoriteBean;
import module.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class BreedPetNameEnglishFragment extends Fragment implements BreedPetNameView {
    private BreedPetNameEnglishAdapter mAdapter;
    private BreedPetNamePresenter mBreedPetNamePresenter;
    AddressListView mExpandableListView;
    private String petNameType;
    private TextView tvPrompt;
    private SideBar sideBar;
    private static int LANGUAGE = 2;


    /**
     * Stores petNameType in the argument bundle under the key petNameType, where the framework
     * keeps it across fragment recreation.
     */
    public static BreedPetNameEnglishFragment newInstance(String petNameType) {
        BreedPetNameEnglishFragment fragment = new BreedPetNameEnglishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("petNameType", petNameType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breed_pet_name_english, container, false);
        mExpandableListView = view.findViewById(R.id.expand_listview);
        tvPrompt = view.findViewById(R.id.tv_prompt);
        sideBar = view.findViewById(R.id.sidebar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();

        // Returning true consumes every group click, so a tap never collapses a group; together
        // with the expandGroup loop in ShowPetNameSuccess, all groups stay open once data has
        // loaded.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });

        sideBar.setTextView(tvPrompt);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter touched before the first successful load is ignored, because no adapter
                // exists yet to map it.
                if (null == mAdapter) {
                    return;
                }
                //该字母首次出现的位置
                int groupPosition = mAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no group starts with that letter, and the list stays where
                // it is; otherwise scroll targets child offset 0 of the found group.
                if (groupPosition != -1) {
                    mExpandableListView.scroll(groupPosition, 0);
                }
            }
        });

    }


    /**
     * Creates the presenter only once and then reuses it, so each call just sends a new request
     * with this fragment's LANGUAGE value.
     */
    private void initPresenter() {
        if (null == mBreedPetNamePresenter) {
            mBreedPetNamePresenter = new BreedPetNamePresenter(this);
        }
        mBreedPetNamePresenter.breedPetNameChinestType(LANGUAGE);
    }


    @Override
    public void ShowPetNameSuccess(List<? extends BreedPetNameBean> json) {

        Log.e("json-->", String.valueOf(json));

        // A null or empty result returns early and keeps any adapter already shown.
        if (null == json || json.size() == 0) {
            return;
        }

        // Each group gets start index 1, page 1 and end index 9; unlike the Chinese fragment, no
        // click type is set here.
        for (BreedPetNameBean bb : json) {
            bb.setStartIndex(1); //增加的开始position
            bb.setPage(1);//增加的page 第一次加载显示1
            bb.setEndIndex(9);//增加the endindex
        }


        // The raw List cast passes the wildcard list to the adapter constructor; a new adapter is
        // built on every successful load, so the listeners below are attached again each time.
        mAdapter = new BreedPetNameEnglishAdapter(getContext(), (List) json);
        mExpandableListView.setAdapter(mAdapter);

        // Expanding has to follow setAdapter, because expandGroup acts on the adapter's groups;
        // index i runs from 0 to json.size() - 1.
        for (int i = 0; i < json.size(); i++) {
            mExpandableListView.expandGroup(i);
        }


        mAdapter.setCopyPetNameListener(new BreedPetNameEnglishAdapter.CopyPetNameListener() {
            @Override
            public void copyFavoriteName(BreedPetNameBean.ListBean json, PopupWindow mPopupWindow) {
                // The clipboard is fetched on each copy, so getActivity() must still return the
                // activity when the user taps.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(json.getName());
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        mAdapter.setAddFavoritePetNameListener(new BreedPetNameEnglishAdapter.AddFavoritePetNameListener() {

            @Override
            public void Favorite(BreedPetNameBean.ListBean json, PopupWindow mPopupWindow) {
                // Sends the item id only when the presenter exists; the popup is dismissed in
                // either case.
                if(null!=mBreedPetNamePresenter){
                    mBreedPetNamePresenter.addBreedPetNameFavorite(json.getId());
                }

                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });


    }

    @Override
    public void ShowPetNameFavoriteSuccess(List<? extends BreedPetNameFavoriteBean> json) {

    }

    @Override
    public void ShowDataFailure(String error) {

    }

    @Override
    public void ShowPetNameAddFavorite(JsonElement json) {

        // Success only when the JSON prints exactly as true; a JSON string holding true would
        // print with quotes and fail this check.
        if ("true".equals(json.toString())) {
            Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
            // Posts an empty EventBusBean on the default bus as a signal that a favorite was
            // added.
            EventBus.getDefault().post(new EventBusBean());
        }
    }

    @Override
    public void ShowPetNameCancelFavorite(JsonElement json) {

    }
}
