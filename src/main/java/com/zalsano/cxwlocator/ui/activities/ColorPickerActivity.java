/*
 * Lets the user pick colors from a palette and apply them to the stored beacon. In music mode it
 * edits a list of up to five color cells in a tag flow layout: the palette fills the selected cell
 * and a tap on a filled cell empties it. In other modes it previews a single color. Confirm
 * collects the chosen colors, saves them on the beacon record and, when the service is bound,
 * writes a matching command to the device.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.command.BaseCommand;
import com.zalsano.cxwlocator.command.ColorControlCommand;
import com.zalsano.cxwlocator.command.ColorsAddCommand;
import com.zalsano.cxwlocator.entities.Ceil;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.widget.PaletteView;
import com.zalsano.cxwlocator.widget.flowlayout.FlowLayout;
import com.zalsano.cxwlocator.widget.flowlayout.TagAdapter;
import com.zalsano.cxwlocator.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ColorPickerActivity extends BindActivity
        implements PaletteView.OnColorChangeListener {

    @BindView(R.id.paletteView)
    PaletteView paletteView;
    @BindView(R.id.view_color)
    View colorView;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;

    /**
     * Intent extra keys read in initData; a missing mode reads as -1 and a missing color as 0.
     */
    public static final String TAG_MODE = "mode";

    public static final String TAG_COLOR = "color";


    private long lastTime = -1;
    private int color = 0;
    private BeaconInfo beacon;
    private int mode;
    /**
     * Cells shown in the flow layout, each a valid flag plus a color; the colors list below only
     * seeds it from the stored beacon.
     */
    List<Ceil> data = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private TagAdapter mAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.activity_color_picker;
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra(TAG_MODE, -1);
        color = getIntent().getIntExtra(TAG_COLOR, 0);
    }

    @Override
    protected void initView() {
        paletteView.setOnColorChangeListener(this);
        beacon = GreenDaoUtils.getBeacon();
        // mode 8 edits a list of up to five colors, other modes a single color
        if (mode == AppConstants.DEVICE_MODE_MUSIC) {
            flowLayout.setVisibility(View.VISIBLE);
            if (beacon != null) {
                List<Integer> list = beacon.getColors();
                if (list != null && list.size() != 0) {
                    colors.addAll(list);
                }
            }
            if (colors != null) {
                for (int i = 0; i < colors.size(); i++) {
                    data.add(new Ceil(true, colors.get(i).intValue()));
                }
            }
            // One empty slot for adding a color is appended unless five cells already exist: two
            // stored colors give [A, B, empty], five give five filled cells.
            if (data.size() < 5) data.add(new Ceil(false, -1));
            mAdapter = new TagAdapter<Ceil>(data) {
                @Override
                public View getView(FlowLayout parent, int position, Ceil ceil) {
                    // Each cell is inflated fresh; an empty cell keeps the layout's default image.
                    RelativeLayout rl = (RelativeLayout) getLayoutInflater()
                            .inflate(R.layout.item_color, parent, false);
                    ImageView iv = rl.findViewById(R.id.content);
                    if (ceil.isValid()) {
                        iv.setImageDrawable(new ColorDrawable(ceil.getColor()));
                    }
                    return rl;
                }
            };
            flowLayout.setAdapter(mAdapter);
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping a filled cell empties it in place. When the tapped cell is second to
                    // last and the last cell is the empty slot, that slot is removed, so
                    // [A, B, empty] becomes [A, empty]; a filled last cell stays.
                    if (data.get(position).isValid()) {
                        data.get(position).setValid(false);
                        if (position == data.size() - 2 && !data.get(data.size() - 1).isValid())
                            data.remove(data.size() - 1);
                        mAdapter.notifyDataChanged();
                    }
                    return true;
                }
            });
        } else {
            colorView.setVisibility(View.VISIBLE);
            if (beacon != null) colorView.setBackgroundColor(beacon.getColor());
        }
    }

    @Override
    protected void setup() {
        super.setup();
    }

    @OnClick({R.id.cancel, R.id.confirm, R.id.iv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                changeDeviceColor();
                finish();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Palette callback. In music mode it writes into the first selected cell only and does nothing
     * when no cell is selected.
     */
    @Override
    public void onColorChanged(int color) {
        if (mode == AppConstants.DEVICE_MODE_MUSIC) {
            Set<Integer> posList = flowLayout.getSelectedList();
            if (!posList.isEmpty()) {
                int pos = (int) posList.toArray()[0];
                Ceil ceil = data.get(pos);
                ceil.setValid(true);
                ceil.setColor(color);
                // Filling the last cell opens a new empty slot while fewer than five cells exist:
                // [A, B, C, empty] with the last selected and color D gives [A, B, C, D, empty];
                // filling that fifth cell adds nothing, so the list stops at five.
                if (data.size() < 5) {
                    Ceil last = data.get(data.size() - 1);
                    if (last.isValid()) data.add(new Ceil(false, -1));
                }
                mAdapter.notifyDataChanged();
            }
        } else {
            // Other modes only remember the color and preview it; nothing reaches the device until
            // confirm.
            this.color = color;
            colorView.setBackgroundColor(color);
        }
    }

    @Override
    public void onColorStopChange(int color) {
    }

    /**
     * Reads the beacon again from storage and does nothing when none is stored. Only valid cells
     * are collected, in display order.
     */
    private void changeDeviceColor() {
        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                Ceil ceil = data.get(i);
                if (ceil.isValid()) colors.add(ceil.getColor());
            }
            BaseCommand cmd = null;
            if (mode == AppConstants.DEVICE_MODE_MUSIC) {
                // The list is stored even when empty, which clears the saved colors, but no
                // command is built for an empty list.
                beacon.setColors(colors);
                if (!colors.isEmpty())
                    cmd = new ColorsAddCommand(colors);
            } else {
                // A color of 0 counts as none given or picked, so the single color is then neither
                // saved nor sent.
                if (color != 0) {
                    beacon.setColor(color);
                    cmd = new ColorControlCommand(color);
                }
            }
            // The command is written only while the provider is bound; the beacon record is saved
            // either way.
            if (provider != null) {
                if (cmd != null) {
                    provider.startWrite(cmd);
                }
            }
            GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
        }
    }
}
