/*
 * Binds a list of favorite pet-name beans to a grid of name cells and, when a cell is tapped,
 * opens a small popup with favorite, copy and cancel icons above that cell. getView highlights the
 * tapped cell and calls showPop. showPop builds a new PopupWindow for each tap and hands the
 * tapped bean and that popup to the registered listeners. Closing the popup by any route restores
 * the cell's normal look. The list is held by reference and can be swapped through setmList, which
 * redraws the grid.
 */
package com.selvenor.petalarm.ui.breed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.petalarm.R;

import java.util.List;

import module.bean.BreedPetNameFavoriteBean;

public class PetNameFavoriteAdapter extends BaseAdapter {

    private List<BreedPetNameFavoriteBean> mList;
    private Context mContext;
    public PetNameFavoriteAdapter.CancelPetNameListener cancelPetNameListener;
    public PetNameFavoriteAdapter.CopyPetNameListener copyPetNameListener;

    public PetNameFavoriteAdapter(Context context, List<BreedPetNameFavoriteBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list, so the grid shows no cells instead of
        // failing.
        int count = 0;
        if (mList != null && mList.size() > 0){
            count = mList.size();
        }
        return count;
    }

    public void setmList(List<BreedPetNameFavoriteBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a bean when setmList swaps the
        // list.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder as its tag, so the view lookups run only
        // once per inflated cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_breed_petname_grid, null);
            holder.tv_pet = (TextView) convertView.findViewById(R.id.tv_pet);
            holder.rl_pet = (RelativeLayout) convertView.findViewById(R.id.rl_pet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_pet.setText(mList.get(position).getName());

        // The listener is replaced on every bind, so a recycled cell always reports the position
        // it is currently showing.
        holder.rl_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pressed look (red background, white text) stays until the popup's dismiss
                // listener restores the default background and grey text.
                holder.rl_pet.setBackgroundResource(R.drawable.bg_breed_name_touch_down_red);
                holder.tv_pet.setTextColor(Color.parseColor("#FFFFFF"));
                showPop(holder.rl_pet, position, holder.tv_pet);
            }
        });
        return convertView;
    }

    private void showPop(View view, int position, TextView tv_pet) {
        PopupWindow popupWindow;
        View popupView;
        ImageView imagv_breed_name_favorite, imagv_breed_name_copy, imagv_breed_name_cancel;

        // Each tap gets its own popup, and that exact object is passed to the listeners so they
        // can close it.
        popupWindow = new PopupWindow();
        popupView = LayoutInflater.from(mContext).inflate(R.layout.item_breed_petname_selector, null);
        imagv_breed_name_favorite = popupView.findViewById(R.id.imagv_breed_name_favorite);
        imagv_breed_name_copy = popupView.findViewById(R.id.imagv_breed_name_copy);
        imagv_breed_name_cancel = popupView.findViewById(R.id.imagv_breed_name_cancel);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable and outside-touchable, lets an outside
        // tap or the back key close the popup, and that fires the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Show above the tapped name, starting at its horizontal center
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Example: a cell at window x 100, y 600 that is 200 px wide puts the popup's top-left
        // corner at x 200, y 450. The 150 offset is in raw pixels.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2), location[1] - 150);


        // The favorite icon is wired to cancelFavorite. The list is indexed when the icon is
        // tapped, so if setmList swapped the list while the popup was open, the index refers to
        // the new list. The adapter does not close the popup here; the listener receives it for
        // that.
        imagv_breed_name_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelPetNameListener != null) {
                    cancelPetNameListener.cancelFavorite(mList.get(position), popupWindow);
                }
            }
        });
        // The copy icon follows the same contract: the listener gets the bean and the popup and
        // decides whether to close it.
        imagv_breed_name_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyPetNameListener != null) {
                    copyPetNameListener.copyFavoriteName(mList.get(position), popupWindow);
                }
            }
        });
        imagv_breed_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // Runs for every kind of dismissal, whether from the cancel icon, an outside tap, the back
        // key or a listener, so the cell always returns to its unpressed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundResource(R.drawable.shape_select_pet_fff6f6f);
                tv_pet.setTextColor(Color.parseColor("#FF666666"));
            }
        });

    }


    /**
     * Implementations receive the popup so they can close it after acting on the bean.
     */
    public interface CancelPetNameListener {
        void cancelFavorite(BreedPetNameFavoriteBean bean, PopupWindow popupWindow);
    }

    public interface CopyPetNameListener {
        void copyFavoriteName(BreedPetNameFavoriteBean bean, PopupWindow popupWindow);
    }


    /**
     * If either listener is left unset, taps on its icon do nothing.
     */
    public void setCancelPetNameListener(PetNameFavoriteAdapter.CancelPetNameListener cancelPetNameListener) {
        this.cancelPetNameListener = cancelPetNameListener;
    }

    public void setCopyPetNameListener(PetNameFavoriteAdapter.CopyPetNameListener copyPetNameListener) {
        this.copyPetNameListener = copyPetNameListener;
    }

    /**
     * Holds the name text and the cell container of one inflated cell, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        TextView tv_pet;
        RelativeLayout rl_pet;
    }
}
