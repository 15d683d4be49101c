/*
 * Shows the user's saved pet names in a grid and lets them copy or cancel each one. initData binds
 * the toolbar and grid, then asks the presenter for the favorite list. The presenter answers
 * through the BreedPetNameView callbacks, and only the favorite-list and cancel results act here.
 * A cancel goes to the presenter, and a true reply asks for the list again, so the same grid
 * refreshes in place. Leaving by toolbar or back key posts an empty EventBusBean before finishing.
 */
package com.selvenor.petalarm.ui.breed;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.breed.adapter.PetNameFavoriteAdapter;
import com.selvenor.petalarm.ui.breed.presenter.BreedPetNamePresenter;
import com.selvenor.petalarm.ui.breed.view.BreedPetNameView;
import com.selvenor.petalarm.ui.daily_record.view.MyGridView;

import java.util.List;

import module.base.BaseActivity;
import module.bean.BreedPetNameBean;
import module.bean.BreedPetNameFavoriteBean;
import module.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class BreedPetNameFavoriteActivity extends BaseActivity implements  BreedPetNameView {

    private Toolbar mToolBar;
    private MyGridView mMyGridView;
    private PetNameFavoriteAdapter mPetNameFavoriteAdapter;
    private BreedPetNamePresenter mBreedPetNamePresenter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_breed_pet_name_favorite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views must be bound before the presenter call, because the reply callback writes into
        // mMyGridView.
        initView();
        initPresenter();
    }

    /**
     * The presenter is made only once, so calls from ShowPetNameCancelFavorite reuse it and just
     * send a new list request.
     */
    private void initPresenter() {
        if(mBreedPetNamePresenter ==null){
            mBreedPetNamePresenter = new BreedPetNamePresenter(this);
        }
        mBreedPetNamePresenter.breedPetNameFavoriteList();

    }


    private void initView() {
        mToolBar =findViewById(R.id.toolbar);
        mMyGridView =findViewById(R.id.gridview__pet_name);

        // Posts the same empty EventBusBean as onBackPressedSupport, so both exits notify
        // subscribers alike.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusBean());
                BreedPetNameFavoriteActivity.this.finish();
            }
        });
    }

    @Override
    public void ShowDataFailure(String error) {

    }

    @Override
    public void ShowPetNameSuccess(List<? extends BreedPetNameBean> data) {

    }

    @Override
    public void ShowPetNameFavoriteSuccess(List<? extends BreedPetNameFavoriteBean> data) {
        // A null result is ignored, and any list already shown stays as it is.
        if(data ==null){
            return;
        }
        if(mPetNameFavoriteAdapter ==null){
            // The first result creates the adapter and attaches it. Later results, such as the
            // reload after a cancel, only swap its list.
            mPetNameFavoriteAdapter = new PetNameFavoriteAdapter(BreedPetNameFavoriteActivity.this, (List<BreedPetNameFavoriteBean>) data);
            mMyGridView.setAdapter(mPetNameFavoriteAdapter);
        }else{
            mPetNameFavoriteAdapter.setmList((List<BreedPetNameFavoriteBean>) data);
        }
        // Both listeners are set again on every result and replace the earlier ones. Each callback
        // closes the popup it receives if it is still showing.
        mPetNameFavoriteAdapter.setCancelPetNameListener(new PetNameFavoriteAdapter.CancelPetNameListener() {
            @Override
            public void cancelFavorite(BreedPetNameFavoriteBean favorite, PopupWindow popupWindow) {
                if(mBreedPetNamePresenter !=null){
                    // Only the name id is sent; the grid doesn't change until the reply arrives in
                    // ShowPetNameCancelFavorite.
                    mBreedPetNamePresenter.cancelBreedPetNameFavorite(favorite.getNameid());

                }
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

            }
        });

        mPetNameFavoriteAdapter.setCopyPetNameListener(new PetNameFavoriteAdapter.CopyPetNameListener() {
            @Override
            public void copyFavoriteName(BreedPetNameFavoriteBean favorite, PopupWindow popupWindow) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(favorite.getName());
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                Toast.makeText(BreedPetNameFavoriteActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void ShowPetNameAddFavorite(JsonElement data) {

    }

    @Override
    public void ShowPetNameCancelFavorite(JsonElement data) {
        // Compares the JSON text of the reply, so only a bare true token matches; a quoted string
        // "true" serializes with its quotes and does nothing.
        if("true".equals(data.toString())){
            Toast.makeText(BreedPetNameFavoriteActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
            // Asks for the favorite list again, so the grid shows what the presenter now returns.
            initPresenter();
        }
    }


    @Override
    public void onBackPressedSupport() {
        EventBus.getDefault().post(new EventBusBean());
        this.finish();
        super.onBackPressedSupport();
    }
}
