/*
 * Backs an expandable list of pet-name groups in which each group has one child row: a grid of
 * every name in that group, with no paging. Each child bind builds a new PetNameGridAdapter and
 * forwards its copy and add-favorite events to this adapter's listeners, which are read at click
 * time. getPositionForSection maps a letter to the first group whose name starts with it after
 * conversion by PinyinUtils.getFirstSpell.
 */
package com.selvenor.petalarm.ui.breed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.daily_record.view.MyGridView;

import java.util.List;

import module.bean.BreedPetNameBean;
import module.util.PinyinUtils;

/**
 * @Description: 宠物命名adapter
 */
public class BreedPetNameEnglishAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    /**
     * Held by reference. setList replaces it and tells the list to redraw.
     */
    private List<BreedPetNameBean> list;

    public BreedPetNameEnglishAdapter(Context ctx, List<BreedPetNameBean> list) {
        this.ctx = ctx;
        this.list = list;
    }

    public void setList(List<BreedPetNameBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    public List<BreedPetNameBean> getList() {
        return list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the grid that holds all of its names.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole name list, the same list the child grid shows.
        return list.get(groupPosition).getList();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PViewHolder viewPHolderId = null;
        if(convertView ==null){
            viewPHolderId =new PViewHolder();
            convertView = View.inflate(ctx, R.layout.item_breed_petname_english_list,null);

            viewPHolderId.mNameTYpe = (TextView) convertView.findViewById(R.id.textview_breed_petname_type);

            convertView.setTag(viewPHolderId);
        }else{
            viewPHolderId = (PViewHolder) convertView.getTag();
        }

        // Joining with "" shows a null group name as the text "null".
        viewPHolderId.mNameTYpe.setText(""+list.get(groupPosition).getName());

        return convertView;
    }


    int page = 0;
    int pageSize = 9;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolderId = null;
        if(convertView == null){
            viewHolderId = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.item_breed_petname_englisth_detail_list,null);
            viewHolderId.mGridViewDetialName =(MyGridView) convertView.findViewById(R.id.gridview__pet_name);
            convertView.setTag(viewHolderId);
        }else{
            viewHolderId = (ViewHolder) convertView.getTag();
        }

        // The grid gets the group's list itself, not a copy or a page, so every name shows at
        // once.
        List<BreedPetNameBean.ListBean> nameList = list.get(groupPosition).getList();

        // A new grid adapter on each bind keeps a recycled row from showing another group's names.
        viewHolderId.mPetGridAdapter =new PetNameGridAdapter(ctx,nameList);
        viewHolderId.mGridViewDetialName.setAdapter(viewHolderId.mPetGridAdapter);

        viewHolderId.mPetGridAdapter.setCopyPetNameListener(new PetNameGridAdapter.CopyPetNameListener() {
            @Override
            public void copyFavoriteName(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow) {
                // If no copy listener is set, the tap is ignored.
                if(copyPetNameListener !=null){
                    copyPetNameListener.copyFavoriteName(favorite,popupWindow);
                }
            }
        });

        viewHolderId.mPetGridAdapter.setAddFavoritePetNameListener(new PetNameGridAdapter.AddFavoritePetNameListener() {
            @Override
            public void addFavoriteFavorite(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow) {
                // Forwarded to the outer Favorite method; if no listener is set, nothing happens.
                if(addFavoritePetNameListener !=null){
                    addFavoritePetNameListener.Favorite(favorite,popupWindow);
                }

            }
        });



        return convertView;
    }

    public CopyPetNameListener copyPetNameListener;
    public AddFavoritePetNameListener addFavoritePetNameListener;

    public void setCopyPetNameListener(CopyPetNameListener listener){
        copyPetNameListener =listener;
    }

    public void setAddFavoritePetNameListener(AddFavoritePetNameListener listener){
        addFavoritePetNameListener =listener;
    }

    public interface CopyPetNameListener{
        void copyFavoriteName(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow);
    }

    public interface AddFavoritePetNameListener{
        void Favorite(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow);
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled inside the grid, so the child row is never selectable.
        return false;
    }

    private class PViewHolder {
        private TextView mNameTYpe;
    }

    private class ViewHolder {
        private GridView mGridViewDetialName;
        private PetNameGridAdapter mPetGridAdapter;
    }


    //sectionposition
    public int getPositionForSection(int section) {
        // Scans the groups in list order and returns the first match, so if two groups start with
        // B the earlier one wins. It returns -1 when no group matches.
        for (int i = 0; i < list.size(); i++) {
            String sortStr = PinyinUtils.getFirstSpell(list.get(i).getName());
            // Groups whose converted name is empty are skipped and can never match.
            if(sortStr.length()>0){
                // Upper-casing lets a lower-case result match. The char is compared as its code,
                // so section is a character code, for example 'B', which is 66.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

}
