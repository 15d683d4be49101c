/*
 * Shows pet names fetched through BreedPetNamePresenter in an ExpandableListView and lets the user
 * copy a name or add it to favorites. Once the view exists it stores the clipboard service and
 * asks the presenter for names using its LANGUAGE value. The presenter answers through the
 * BreedPetNameView callbacks. A successful load seeds each group's paging fields, builds a new
 * adapter and wires that adapter's copy and favorite listeners back into this fragment. A
 * confirmed favorite is announced on the default EventBus.
 */
package com.selvenor.petalarm.ui.breed.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.BreedPetNameChineseAdapter;
import com.selvenor.petalarm.ui.breed.presenter.BreedPetNamePresenter;
import com.selvenor.petalarm.ui.breed.view.BreedPetNameView;

import java.util.List;

import module.bean.BreedPetNameBean;
import module.bean.BreedPetNameFavoriteBean;
import module.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class BreedPetNameChineseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BreedPetNameView {
    private BreedPetNameChineseAdapter mAdapter;
    private BreedPetNamePresenter mBreedPetNamePresenter;
    ExpandableListView mExpandableListView;
    private String petNameType;
    private static int LANGUAGE = 1;

    ClipboardManager cm;

    /**
     * Stores petNameType in the argument bundle under the key petNameType; arguments set this way
     * are restored by the framework when the fragment is recreated.
     */
    public static BreedPetNameChineseFragment newInstance(String petNameType) {
        BreedPetNameChineseFragment fragment = new BreedPetNameChineseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("petNameType", petNameType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breed_pet_name_chinese, container, false);
        mExpandableListView = view.findViewById(R.id.expand_listview);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs an attached activity, and runs before initPresenter so cm is already set before
        // any load result can reach the copy listener.
        cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        initPresenter();

    }


    /**
     * Creates the presenter only once and reuses it, so later calls, including each refresh, just
     * issue a fresh request with this fragment's LANGUAGE value.
     */
    private void initPresenter() {
        if (null == mBreedPetNamePresenter) {
            mBreedPetNamePresenter = new BreedPetNamePresenter(this);
        }
        mBreedPetNamePresenter.breedPetNameChinestType(LANGUAGE);
    }


    /**
     * Swipe-to-refresh reloads by sending the same request again; a successful result replaces the
     * adapter in ShowPetNameSuccess.
     */
    @Override
    public void onRefresh() {
        initPresenter();
    }

    @Override
    public void ShowPetNameSuccess(List<? extends BreedPetNameBean> json) {
        // A null or empty result returns early, which leaves any list that is already shown in
        // place.
        if (null==json ||json.size()==0)
        {
            return;
        }

        // Every group is set to page 1, start index 0, end index 9 and click type 0 before the
        // adapter receives it.
        for (BreedPetNameBean bb:json)
        {
            bb.setStartIndex(0)   ; //增加position
            bb.setPage(1);      //增加page 默认为1
            bb.setEndIndex(9);   //增加的endindex 默认为9
            bb.setClickType(0);  //设置点击type 默认为0

        }


        // The raw List cast lets the wildcard list go to the adapter constructor; because each
        // successful load builds a new adapter, the listeners below are attached again every time.
        mAdapter = new BreedPetNameChineseAdapter(getContext(), (List) json);
        mExpandableListView.setAdapter(mAdapter);


        mAdapter.setCopyPetNameListener(new BreedPetNameChineseAdapter.CopyPetNameListener() {
            @Override
            public void copyFavoriteName(BreedPetNameBean.ListBean json, PopupWindow mPopupWindow) {
                // Only the tapped item's name is copied; its popup is closed if it is still open,
                // and then a toast confirms the copy.
                cm.setText(json.getName());
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        mAdapter.setAddFavoritePetNameListener(new BreedPetNameChineseAdapter.AddFavoritePetNameListener() {

            @Override
            public void Favorite(BreedPetNameBean.ListBean json, PopupWindow mPopupWindow) {
                // Sends the item id only when the presenter exists; the popup is closed either
                // way.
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
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ShowPetNameAddFavorite(JsonElement json) {

        // Success only when the JSON prints exactly as true; Gson prints a string primitive with
        // quotes, so a JSON string holding true, or any other body, shows no toast and posts
        // nothing.
        if ("true".equals(json.toString())) {
            Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
            // An empty EventBusBean goes to the default bus as a bare signal that a favorite was
            // added, for any subscriber registered elsewhere.
            EventBus.getDefault().post(new EventBusBean());
        }


    }

    @Override
    public void ShowPetNameCancelFavorite(JsonElement json) {

    }
}
