/*
 * Attaches the activity's single onClick to thirteen views: the back icon, four rows, five bar
 * texts, the birth and pregnancy texts, and the remark. None of them is stored on the activity.
 * Each view is looked up in turn and kept in its own field, so that unbind can later remove
 * exactly the listeners it set. Every listener forwards the clicked view, so onClick must tell the
 * thirteen controls apart by that view. If any id is missing, the lookup throws and the views
 * after it get no listener.
 */
package com.selvenor.petalarm.ui.breed;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BreedDetailActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BreedDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it so that the binding cannot be used twice.
   */
  private BreedDetailActivity target;

  /**
   * Each of the thirteen view fields holds a clicked view only so that unbind can remove its
   * listener. None of them is copied to the activity.
   */
  private View view_ivBack;

  private View view_relative_breed_knowledge;

  private View view_relative_breed_getname;

  private View view_relative_breed_shoping;

  private View view_realtive_breed_eat;

  private View view_tvBar1;

  private View view_tvBar2;

  private View view_tvBar3;

  private View view_tvBar4;

  private View view_tvBar5;

  private View view_tvIsBirth;

  private View view_tvIsPregnant;

  private View view_tvRemark;

  /**
   * The lookups follow a fixed order. A missing id stops the constructor at that view, leaving
   * earlier views wired and later ones not.
   */
  public BreedDetailActivity_ViewBinding(final BreedDetailActivity target, View source) {
    this.target = target;

    View view;
    // ivBack is bound like any other control and gets no separate handler. A back action must come
    // from onClick.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    view_ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four rows from here to realtive_breed_eat all reach the same handler as ivBack.
    view = Utils.findRequiredView(source, R.id.relative_breed_knowledge, "method 'onClick'");
    view_relative_breed_knowledge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_breed_getname, "method 'onClick'");
    view_relative_breed_getname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_breed_shoping, "method 'onClick'");
    view_relative_breed_shoping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is spelled realtive_breed_eat here and in the field name, and it must match the
    // layout exactly or the lookup throws.
    view = Utils.findRequiredView(source, R.id.realtive_breed_eat, "method 'onClick'");
    view_realtive_breed_eat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvBar1 through tvBar5 are five separate views with the same handler. onClick receives
    // whichever was tapped.
    view = Utils.findRequiredView(source, R.id.tvBar1, "method 'onClick'");
    view_tvBar1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBar2, "method 'onClick'");
    view_tvBar2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBar3, "method 'onClick'");
    view_tvBar3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBar4, "method 'onClick'");
    view_tvBar4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvBar5 is the last of the bar texts. The birth, pregnancy and remark texts follow.
    view = Utils.findRequiredView(source, R.id.tvBar5, "method 'onClick'");
    view_tvBar5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvIsBirth and tvIsPregnant are wired only for clicks, so any text they show is set by the
    // activity, not by this binding.
    view = Utils.findRequiredView(source, R.id.tvIsBirth, "method 'onClick'");
    view_tvIsBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvIsPregnant, "method 'onClick'");
    view_tvIsPregnant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvRemark is the last lookup. Once it succeeds, all thirteen listeners are in place.
    view = Utils.findRequiredView(source, R.id.tvRemark, "method 'onClick'");
    view_tvRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BreedDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Throws on a second unbind, because target was already cleared.
    this.target = null;

    // Listeners are removed in the same order they were set, and each field is nulled right after
    // its view is detached.
    view_ivBack.setOnClickListener(null);
    view_ivBack = null;
    view_relative_breed_knowledge.setOnClickListener(null);
    view_relative_breed_knowledge = null;
    view_relative_breed_getname.setOnClickListener(null);
    view_relative_breed_getname = null;
    view_relative_breed_shoping.setOnClickListener(null);
    view_relative_breed_shoping = null;
    view_realtive_breed_eat.setOnClickListener(null);
    view_realtive_breed_eat = null;
    view_tvBar1.setOnClickListener(null);
    view_tvBar1 = null;
    view_tvBar2.setOnClickListener(null);
    view_tvBar2 = null;
    view_tvBar3.setOnClickListener(null);
    view_tvBar3 = null;
    view_tvBar4.setOnClickListener(null);
    view_tvBar4 = null;
    view_tvBar5.setOnClickListener(null);
    view_tvBar5 = null;
    view_tvIsBirth.setOnClickListener(null);
    view_tvIsBirth = null;
    view_tvIsPregnant.setOnClickListener(null);
    view_tvIsPregnant = null;
    // The remark is cleared last, after which no view holds a listener that references the
    // activity.
    view_tvRemark.setOnClickListener(null);
    view_tvRemark = null;
  }
}
