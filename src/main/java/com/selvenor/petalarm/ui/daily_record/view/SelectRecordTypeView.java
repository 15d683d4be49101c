/*
 * Callbacks that hand a loaded TypeBean list, or a failure message, back to the screen
 * implementing them.
 */
package com.selvenor.petalarm.ui.daily_record.view;

import com.selvenor.petalarm.ui.daily_record.BaseView;

import java.util.List;

import module.bean.TypeBean;

public interface SelectRecordTypeView extends BaseView {
    void ShowData(List<TypeBean> typeBeanList);

    void ShowDataFailure(String error);
}
