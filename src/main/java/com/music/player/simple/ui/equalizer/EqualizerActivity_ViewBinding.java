/*
 * Looks up each view of the equalizer screen by its resource id and stores it in the matching
 * field of an EqualizerActivity, then clears those fields again on unbind. The constructor runs
 * the parent binding first, so the base screen's views are bound before these. Unbind reverses
 * that order: it clears these fields and then hands over to the parent. One binding object serves
 * one activity instance, and after unbind it holds no reference and cannot be used again.
 */
package com.music.player.simple.ui.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class EqualizerActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity whose fields are filled. Unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private EqualizerActivity target;

    public EqualizerActivity_ViewBinding(EqualizerActivity equalizerActivity, View view) {
        // The parent binding fills the fields declared on the base activity before this class
        // fills the equalizer ones.
        super(equalizerActivity, view);
        this.target = equalizerActivity;
        // Each lookup finds the view by id under the given root and casts it to the stated class.
        // A missing view, or a view of another class, raises an error that names the field in the
        // quoted text, so the layout must contain every id listed here.
        equalizerActivity.backBtn = Utils.findRequiredViewAsType(view, R.id.equalizer_back_btn, "field 'backBtn'", ImageView.class);
        equalizerActivity.menuBtn = Utils.findRequiredViewAsType(view, R.id.system_equalizer_btn, "field 'menuBtn'", ImageView.class);
        equalizerActivity.equalizerSwitch = Utils.findRequiredViewAsType(view, R.id.sw_onoff_eq, "field 'equalizerSwitch'", SwitchCompat.class);
        equalizerActivity.rlPreset = Utils.findRequiredViewAsType(view, R.id.rlPreset, "field 'rlPreset'", RelativeLayout.class);
        equalizerActivity.tvPresetName = Utils.findRequiredViewAsType(view, R.id.tvPresetName, "field 'tvPresetName'", TextView.class);
        // Both knobs are bound as AnalogController, so the layout must use that view class at
        // these two ids.
        equalizerActivity.bassController = Utils.findRequiredViewAsType(view, R.id.controllerBass, "field 'bassController'", AnalogController.class);
        equalizerActivity.virtualizerController = Utils.findRequiredViewAsType(view, R.id.controllerVirtualizer, "field 'virtualizerController'", AnalogController.class);
        equalizerActivity.lbBass = Utils.findRequiredViewAsType(view, R.id.tv_label_bass, "field 'lbBass'", TextView.class);
        equalizerActivity.lbVirt = Utils.findRequiredViewAsType(view, R.id.tv_label_virtualizer, "field 'lbVirt'", TextView.class);
        equalizerActivity.lbUnsupportBass = Utils.findRequiredViewAsType(view, R.id.tv_label_unsupport_bass, "field 'lbUnsupportBass'", TextView.class);
        equalizerActivity.lbUnsupportVirt = Utils.findRequiredViewAsType(view, R.id.tv_label_unsupport_virt, "field 'lbUnsupportVirt'", TextView.class);
        equalizerActivity.tvDbMax = Utils.findRequiredViewAsType(view, R.id.tv_max_db, "field 'tvDbMax'", TextView.class);
        equalizerActivity.tvDbMiddle = Utils.findRequiredViewAsType(view, R.id.tv_middle_db, "field 'tvDbMiddle'", TextView.class);
        equalizerActivity.tvDbMin = Utils.findRequiredViewAsType(view, R.id.tv_min_db, "field 'tvDbMin'", TextView.class);
        equalizerActivity.llBandContainer = Utils.findRequiredViewAsType(view, R.id.ll_band_container, "field 'llBandContainer'", LinearLayout.class);
        equalizerActivity.ivDelete = Utils.findRequiredViewAsType(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
        equalizerActivity.ivSave = Utils.findRequiredViewAsType(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
        // The three containers are bound as plain ViewGroup, so the layout may use any group type
        // for them.
        equalizerActivity.flEffectArea = Utils.findRequiredViewAsType(view, R.id.fl_effect_area, "field 'flEffectArea'", ViewGroup.class);
        equalizerActivity.llBassContainer = Utils.findRequiredViewAsType(view, R.id.ll_bass_container, "field 'llBassContainer'", ViewGroup.class);
        equalizerActivity.llVirtualContainer = Utils.findRequiredViewAsType(view, R.id.ll_virtual_container, "field 'llVirtualContainer'", ViewGroup.class);
    }

    @Override // com.music.player.simple.ui.base.BaseActivity_ViewBinding, butterknife.Unbinder
    public void unbind() {
        // Copying the target to a local first lets the field be cleared before the activity's own
        // fields are nulled.
        EqualizerActivity equalizerActivity = this.target;
        if (equalizerActivity == null) {
            // A second call finds the target already null and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        equalizerActivity.backBtn = null;
        equalizerActivity.menuBtn = null;
        equalizerActivity.equalizerSwitch = null;
        equalizerActivity.rlPreset = null;
        equalizerActivity.tvPresetName = null;
        equalizerActivity.bassController = null;
        equalizerActivity.virtualizerController = null;
        equalizerActivity.lbBass = null;
        equalizerActivity.lbVirt = null;
        equalizerActivity.lbUnsupportBass = null;
        equalizerActivity.lbUnsupportVirt = null;
        equalizerActivity.tvDbMax = null;
        equalizerActivity.tvDbMiddle = null;
        equalizerActivity.tvDbMin = null;
        equalizerActivity.llBandContainer = null;
        equalizerActivity.ivDelete = null;
        equalizerActivity.ivSave = null;
        equalizerActivity.flEffectArea = null;
        equalizerActivity.llBassContainer = null;
        equalizerActivity.llVirtualContainer = null;
        // The parent clears the base fields last, after every equalizer field has been released.
        super.unbind();
    }
}
