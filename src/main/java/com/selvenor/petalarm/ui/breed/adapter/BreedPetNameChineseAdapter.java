/*
 * Backs an expandable list of pet-name categories in which each category has one child row. That
 * row is a grid of up to nine names with a button that pages through the category's names. The
 * page window is kept on the BreedPetNameBean itself (startIndex, endIndex, page, clickType), so
 * it outlives view recycling and rebinds. Each child bind builds a new PetNameGridAdapter and
 * forwards its copy and add-favorite events to listeners set on this adapter.
 */
package com.selvenor.petalarm.ui.breed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.daily_record.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import module.bean.BreedPetNameBean;

/**
 * @Description: 宠物命名adapter
 */
public class BreedPetNameChineseAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    /**
     * Held by reference. setList swaps it and notifies the list, and getGroupCount needs it to be
     * non-null.
     */
    private List<BreedPetNameBean> list;

    public BreedPetNameChineseAdapter(Context ctx, List<BreedPetNameBean> list) {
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
        // Every category has exactly one child, the grid row, however many names it holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the first pageSize names as a subList view, not the window that getChildView
        // shows.
        return list.get(groupPosition).getList().subList(0,pageSize);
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
            convertView = View.inflate(ctx, R.layout.item_breed_petname_chinese_list,null);

            viewPHolderId.mNameTYpe = (TextView) convertView.findViewById(R.id.textview_breed_petname_type);

            convertView.setTag(viewPHolderId);
        }else{
            viewPHolderId = (PViewHolder) convertView.getTag();
        }

        // Prefixing "" turns a null name into the text "null" instead of failing.
        viewPHolderId.mNameTYpe.setText(""+list.get(groupPosition).getName());
        return convertView;
    }


    int page = 0;
    /**
     * pageSize sets the nine-name cut in getChild, while the paging in getChildView uses the
     * literal 9.
     */
    int pageSize = 9;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder viewHolderId;
        if(convertView == null){
            viewHolderId = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.item_breed_petname_chinese_detail_list,null);
            viewHolderId.mGridViewDetialName =(MyGridView) convertView.findViewById(R.id.gridview__pet_name);
            viewHolderId.mImageViewChange =(ImageView) convertView.findViewById(R.id.imagv_change_name);
            convertView.setTag(viewHolderId);
        }else{
            viewHolderId = (ViewHolder) convertView.getTag();
        }

        // The bean is captured as final because the change button's listener below reads and
        // writes its window after this method returns.
        final BreedPetNameBean petNameBean = list.get(groupPosition);
        //分页临时集合
        List<BreedPetNameBean.ListBean> nameList = null;
        //开始-结束小于总数
        if(petNameBean.getEndIndex()<=list.get(groupPosition).getList().size()){
            // subList is a view over the bean's list, so the grid gets the same name objects, not
            // copies.
            nameList = list.get(groupPosition).getList().subList(petNameBean.getStartIndex(), petNameBean.getEndIndex());
        }else{
            nameList = list.get(groupPosition).getList().subList(petNameBean.getStartIndex(), petNameBean.getList().size());
        }
        // A new grid adapter is made on every bind, so a recycled row never keeps another
        // category's names or listeners.
        viewHolderId.mPetGridAdapter =new PetNameGridAdapter(ctx,nameList);
        viewHolderId.mGridViewDetialName.setAdapter(viewHolderId.mPetGridAdapter);

        viewHolderId.mPetGridAdapter.setCopyPetNameListener(new PetNameGridAdapter.CopyPetNameListener() {
            @Override
            public void copyFavoriteName(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow) {
                // The outer listener is read at click time, so it can be set after the rows are
                // bound. If none is set, the tap is dropped.
                if(copyPetNameListener !=null){
                    copyPetNameListener.copyFavoriteName(favorite,popupWindow);
                }
            }
        });

        viewHolderId.mPetGridAdapter.setAddFavoritePetNameListener(new PetNameGridAdapter.AddFavoritePetNameListener() {
            @Override
            public void addFavoriteFavorite(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow) {
                if(addFavoritePetNameListener !=null){
                    addFavoritePetNameListener.Favorite(favorite,popupWindow);
                }

            }
        });


        // setOnClickListener replaces the earlier listener, so a recycled row's button always
        // pages the category the row now shows.
        final ViewHolder holder =viewHolderId;
        viewHolderId.mImageViewChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies names into a new list instead of taking a subList, then hands it to the
                // grid adapter this row already has.
                List<BreedPetNameBean.ListBean> nameList = new ArrayList<>();
                // With clickType 1 the page shown is the last one, so the window goes back to 0
                // to 9. Otherwise the window moves forward by 9.
                if(petNameBean.getClickType() ==1){
                    petNameBean.setStartIndex(0);
                    petNameBean.setEndIndex(petNameBean.getStartIndex() +9);
                    petNameBean.setPage(1);
                    petNameBean.setClickType(0);
                }else{
                    // The new window starts where the old one ended, so pages never overlap: 18 to
                    // 27 becomes 27 to 36.
                    petNameBean.setStartIndex(petNameBean.getEndIndex());
                    petNameBean.setEndIndex(petNameBean.getStartIndex() +9);
                    petNameBean.setPage(petNameBean.getPage()+1);
                }

                //开始-结束小于总数
                if(petNameBean.getEndIndex()<=petNameBean.getList().size()){
                    for(int i=petNameBean.getStartIndex();i<petNameBean.getEndIndex();i++){
                        nameList.add(petNameBean.getList().get(i));
                    }
                }else{
                    for(int i=petNameBean.getStartIndex();i<petNameBean.getList().size();i++){
                        nameList.add(petNameBean.getList().get(i));
                    }
                }

                // The stored window stays the page shown, so a rebind shows it again. When it
                // reaches the end, clickType 1 makes the next click go back to 0 to 9. For
                // example, with 20 names: 9 to 18, then 18 to 20, then 0 to 9.
                if(petNameBean.getEndIndex() >=petNameBean.getList().size()){
                    petNameBean.setClickType(1);
                }else{
                    if(petNameBean.getClickType() ==1){
                        petNameBean.setStartIndex(petNameBean.getEndIndex());
                        petNameBean.setEndIndex(petNameBean.getStartIndex() +9);
                        petNameBean.setPage(petNameBean.getPage());
                        petNameBean.setClickType(1);
                    }
                }

                // Only the grid's list changes. The expandable list is not notified, so group rows
                // and other children stay as they are.
                holder.mPetGridAdapter.setmList(nameList);
            }
        });


        return convertView;
    }

    public CopyPetNameListener copyPetNameListener;
    public AddFavoritePetNameListener addFavoritePetNameListener;

    /**
     * The setters only store the listener; the grid callbacks above look it up on each tap.
     */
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
        /**
         * Receives the tapped name and the popup that the grid passed to addFavoriteFavorite.
         */
        void Favorite(BreedPetNameBean.ListBean favorite, PopupWindow popupWindow);
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled inside the grid, so the child row itself is never selectable.
        return false;
    }

    private class PViewHolder {
        private TextView mNameTYpe;
    }

    private class ViewHolder {
        private GridView mGridViewDetialName;
        private PetNameGridAdapter mPetGridAdapter;
        private ImageView mImageViewChange;
        private ImageView img;
    }
}
