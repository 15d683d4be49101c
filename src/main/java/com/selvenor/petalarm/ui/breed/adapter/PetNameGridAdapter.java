/*
 * Binds a list of pet-name entries to a grid of name cells. Tapping a cell opens a popup above it
 * with icons to add the name to favorites, copy it, or cancel. getView highlights the tapped cell
 * and calls showPop. showPop creates a new PopupWindow for each tap and passes the tapped entry
 * and that popup to whichever listener is set. Any dismissal restores the cell's default
 * background and grey text. setmList replaces the shared list and redraws the grid.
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

import module.bean.BreedPetNameBean;

public class PetNameGridAdapter extends BaseAdapter {

    private List<BreedPetNameBean.ListBean> mList;
    private Context mContext;
    public AddFavoritePetNameListener addFavoritePetNameListener;
    public CopyPetNameListener copyPetNameListener;

    public PetNameGridAdapter(Context context, List<BreedPetNameBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list and an empty list both give 0 cells, so the grid stays blank instead of
        // throwing.
        if (mList != null && mList.size() > 0){
            count = mList.size();
        }
        return count;
    }

    public void setmList(List<BreedPetNameBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change meaning when the list is swapped.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the views only for a new cell. A recycled cell returns its cached
        // ViewHolder from the tag.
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


        // Rebinding replaces the click listener, so the captured position and holder always match
        // the entry the cell now shows.
        holder.rl_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The red background and white text mark the cell as pressed until the popup's
                // dismiss listener undoes them.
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

        // A fresh popup per tap. The same object reaches the listener callbacks, so they close the
        // popup that was actually opened.
        popupWindow = new PopupWindow();
        popupView = LayoutInflater.from(mContext).inflate(R.layout.item_breed_petname_selector, null);
        imagv_breed_name_favorite = popupView.findViewById(R.id.imagv_breed_name_favorite);
        imagv_breed_name_copy = popupView.findViewById(R.id.imagv_breed_name_copy);
        imagv_breed_name_cancel = popupView.findViewById(R.id.imagv_breed_name_cancel);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background plus the focusable and outside-touchable flags let taps
        // outside the popup or the back key close it, which triggers the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Show above the tapped name, starting at its horizontal center
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Example: a cell whose window position is x 40, y 300 and whose width is 120 px gets a
        // popup anchored at x 100, y 150. The 150 offset is not scaled by screen density.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2), location[1] - 150);


        // The favorite icon calls addFavoriteFavorite with the entry at position, read when the
        // icon is tapped, so a list swapped in by setmList meanwhile is the one indexed. The
        // adapter leaves closing the popup to the listener.
        imagv_breed_name_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFavoritePetNameListener != null) {
                    addFavoritePetNameListener.addFavoriteFavorite(mList.get(position), popupWindow);
                }
            }
        });
        // For copy, the listener likewise receives the entry and the popup and chooses whether to
        // close it.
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

        // Fires on every dismissal path, including the cancel icon, an outside tap, the back key
        // or a listener's dismiss call, so the cell never stays highlighted.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundResource(R.drawable.shape_select_pet_fff6f6f);
                tv_pet.setTextColor(Color.parseColor("#FF666666"));
            }
        });
    }


    /**
     * Receives the tapped entry and its popup, so the implementation can close the popup once the
     * name is added.
     */
    public interface AddFavoritePetNameListener {
        void addFavoriteFavorite(BreedPetNameBean.ListBean listBean, PopupWindow popupWindow);
    }

    public interface CopyPetNameListener {
        void copyFavoriteName(BreedPetNameBean.ListBean listBean, PopupWindow popupWindow);
    }


    /**
     * An unset listener makes its icon do nothing when tapped.
     */
    public void setAddFavoritePetNameListener(PetNameGridAdapter.AddFavoritePetNameListener addFavoritePetNameListener) {
        this.addFavoritePetNameListener = addFavoritePetNameListener;
    }

    public void setCopyPetNameListener(PetNameGridAdapter.CopyPetNameListener copyPetNameListener) {
        this.copyPetNameListener = copyPetNameListener;
    }

    /**
     * Caches the text view and container of one cell for reuse across rebinds.
     */
    class ViewHolder {
        TextView tv_pet;
        RelativeLayout rl_pet;
    }
}
