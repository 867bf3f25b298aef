/*
 * Connects VolLevelActivity's annotated fields to the views of its layout and its back arrow to
 * onViewClicked, and undoes both in unbind. The base binding handles the fields inherited from
 * BaseActivity, in both the constructor and unbind.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

public class VolLevelActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private VolLevelActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View ivLeftView;

    @UiThread
    public VolLevelActivity_ViewBinding(VolLevelActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VolLevelActivity_ViewBinding(VolLevelActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted text
        // names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'ivGood'", ImageView.class);
        target.tvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tvGood'", TextView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        target.tvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tvCheck'", TextView.class);
        target.ivBad = Utils.findRequiredViewAsType(source, R.id.iv_bad, "field 'ivBad'", ImageView.class);
        target.tvBad = Utils.findRequiredViewAsType(source, R.id.tv_bad, "field 'tvBad'", TextView.class);
        target.contentGood = Utils.findRequiredViewAsType(source, R.id.content_good, "field 'contentGood'", TextView.class);
        target.contentCheck = Utils.findRequiredViewAsType(source, R.id.content_check, "field 'contentCheck'", TextView.class);
        target.contentBad = Utils.findRequiredViewAsType(source, R.id.content_bad, "field 'contentBad'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
        ivLeftView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VolLevelActivity target = this.target;
        // A second unbind call fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivGood = null;
        target.tvGood = null;
        target.ivCheck = null;
        target.tvCheck = null;
        target.ivBad = null;
        target.tvBad = null;
        target.contentGood = null;
        target.contentCheck = null;
        target.contentBad = null;

        // Removing the listener stops the view from referencing the target activity.
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        // Base fields are cleared last, after this class's own.
        super.unbind();
    }
}
