/*
 * Lets the user create or edit an action: a name, an optional signed score, a colour and an
 * optional reverse action with its own name. onCreate binds the views and reads an optional
 * "actionId" extra. When the extra is present, it loads that action from RealmManager into the
 * form; otherwise the form starts blank with delete hidden. Save and delete pass the form values
 * to ApiManager behind a blocking progress dialog. The screen closes only when an EventBus success
 * event reports "added" or "deleted", and it receives events only between onResume and onPause.
 */
package com.obmero.personalstats.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.defaults.colorpicker.ColorPickerPopup;

public class EditActionActivity extends AppCompatActivity {

    @BindView(R.id.nombre_evento_ET)
    EditText nombreEventoET;
    @BindView(R.id.valueCB)
    CheckBox valueCB;
    @BindView(R.id.valueLL)
    LinearLayout valueLL;
    @BindView(R.id.minusButton)
    ImageButton minusButton;
    @BindView(R.id.plusButton)
    ImageButton plusButton;
    @BindView(R.id.valueTV)
    TextView valueTV;
    @BindView(R.id.colorView)
    Button colorView;
    @BindView(R.id.reverseCB)
    CheckBox reverseCB;
    @BindView(R.id.nombre_reverse_ET)
    EditText nombreReverseET;
    @BindView(R.id.delete_button)
    Button deleteButton;
    @BindView(R.id.save_button)
    Button saveButton;

    /**
     * Created and shown by the save and delete handlers and dismissed by the event handlers; only
     * the dialog from the latest click is kept.
     */
    ProgressDialog progress;

    /**
     * Stays -1 when no id was passed, which puts the screen in create mode.
     */
    Integer existingActionId = -1;
    /**
     * Set only when an existing action was loaded; the save handler checks this, not the id, to
     * choose between create and edit.
     */
    Action existingAction = null;

    /**
     * Colour that save sends. It starts as the new-form default and is replaced by the loaded
     * action's colour or by each confirmed pick.
     */
    Integer startColor = Color.parseColor("#63d8c5");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_action);
        ButterKnife.bind(this);

        final EditActionActivity act = this;

        // The icon is sized from the field's measured height, which exists only after layout, so
        // the listener removes itself after the first pass. The width keeps the icon's aspect
        // ratio: a 48x24 icon in a field 60 high gets bounds 120x60. Multiplying before the
        // integer division avoids truncating early.
        nombreEventoET.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                        img.setBounds(0, 0, img.getIntrinsicWidth() * nombreEventoET.getMeasuredHeight() / img.getIntrinsicHeight(), nombreEventoET.getMeasuredHeight());
                        nombreEventoET.setCompoundDrawables(img, null, null, null);

                        nombreEventoET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        nombreReverseET.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                        img.setBounds(0, 0, img.getIntrinsicWidth() * nombreReverseET.getMeasuredHeight() / img.getIntrinsicHeight(), nombreReverseET.getMeasuredHeight());
                        nombreReverseET.setCompoundDrawables(img, null, null, null);

                        nombreReverseET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        if (getIntent().hasExtra("actionId")) {
            existingActionId = getIntent().getIntExtra("actionId", -1);
        }

        if (existingActionId != -1) {
            // Assumes the lookup finds the id; get(0) throws on an empty result.
            existingAction = RealmManager.getInstance(this).getAction(existingActionId).get(0);
            nombreEventoET.setText(existingAction.getName());

            if (existingAction.getType() == 1) {
                valueCB.setChecked(true);
                valueLL.setVisibility(View.VISIBLE);

                // Scores are held as a positive magnitude plus a contra flag, so score 3 with
                // contra set displays -3, which save splits again.
                valueTV.setText(String.valueOf(existingAction.getScore()));
                if (existingAction.getContra()) {
                    valueTV.setText(String.valueOf(existingAction.getScore() * -1));
                }
            } else {
                valueCB.setChecked(false);
                valueLL.setVisibility(View.GONE);
            }

            // The stored colour is hex without '#', so the prefix is added before parsing.
            String color = "#" + existingAction.getColor();
            colorView.setBackgroundColor(Color.parseColor(color));
            startColor = Color.parseColor(color);

            // The reverse section shows only if the action names a reverse and RealmManager also
            // finds that reverse action.
            if (existingAction.getReverse() != null) {
                if (RealmManager.getInstance(this).getReverse(existingAction).size() > 0) {
                    reverseCB.setChecked(true);
                    nombreReverseET.setVisibility(View.VISIBLE);

                    Action reverseAction = RealmManager.getInstance(this).getReverse(existingAction).get(0);
                    nombreReverseET.setText(reverseAction.getName());
                } else {
                    reverseCB.setChecked(false);
                    nombreReverseET.setVisibility(View.GONE);
                }
            } else {
                reverseCB.setChecked(false);
                nombreReverseET.setVisibility(View.GONE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            colorView.setBackgroundColor(Color.parseColor("#63d8c5"));
            nombreReverseET.setVisibility(View.GONE);
            valueLL.setVisibility(View.GONE);
        }

        colorView.setOnClickListener((View v) -> {
            colorAction();
        });

        // Both checkboxes only toggle visibility; save reads isChecked, so text in a hidden
        // section is ignored, not cleared.
        valueCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueCB.isChecked()) {
                    valueLL.setVisibility(View.VISIBLE);
                } else {
                    valueLL.setVisibility(View.GONE);
                }
            }
        });

        reverseCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reverseCB.isChecked()) {
                    nombreReverseET.setVisibility(View.VISIBLE);
                } else {
                    nombreReverseET.setVisibility(View.GONE);
                }
            }
        });

        // The steppers parse the displayed text, so valueTV must hold a plain integer; going below
        // zero is allowed and marks a negative score.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer newVal = Integer.valueOf(valueTV.getText().toString()) - 1;
                valueTV.setText(String.valueOf(newVal));
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer newVal = Integer.valueOf(valueTV.getText().toString()) + 1;
                valueTV.setText(String.valueOf(newVal));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nombreEventoET.getText().toString();
                Integer type = 1;

                // Unchecked, type is 0 and score keeps its initial -10000. Checked, the shown
                // number is split into magnitude and sign: -4 gives score 4 with isNegative true,
                // and 0 counts as non-negative.
                Boolean hasValue = valueCB.isChecked();
                Integer score = -10000;
                Boolean isNegative = false;
                if (!hasValue) type = 0;
                else {
                    score = Integer.valueOf(valueTV.getText().toString());
                    if (score >= 0) isNegative = false;
                    else {
                        isNegative = true;
                        score = score * -1;
                    }
                }

                // Masking drops the alpha byte and pads to six hex digits: 0xFF63D8C5 becomes
                // "63D8C5", so any alpha picked is not saved.
                String color = String.format("%06X", (0xFFFFFF & startColor));

                String reverseName = nombreReverseET.getText().toString();
                Boolean hasReverse = reverseCB.isChecked();
                // An unticked reverse sends a null name, whatever text the hidden field holds.
                if (!hasReverse) reverseName = null;

                progress = new ProgressDialog(act);
                progress.setTitle("Loading");
                progress.setCancelable(false);
                progress.show();

                // Create sends both checkbox states and -1 last; edit sends the id, the computed
                // type and false instead.
                if (existingAction == null) {
                    ApiManager.getInstance(act).createAction(name, color, hasReverse, reverseName, hasValue, score, isNegative, -1);
                } else {
                    ApiManager.getInstance(act).editAction(existingActionId, name, color, score, isNegative, reverseName, type, false);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is visible only in edit mode, so existingAction is set here; -1 is sent
                // when there is no reverse.
                Integer reverse = -1;
                if (existingAction.getReverse() != null) {
                    reverse = existingAction.getReverse();
                }

                progress = new ProgressDialog(act);
                progress.setTitle("Loading");
                progress.setCancelable(false);
                progress.show();

                ApiManager.getInstance(act).deleteAction(existingAction.getId(), reverse);
            }
        });
    }

    public void colorAction() {
        ColorPickerPopup.Builder builder = new ColorPickerPopup.Builder(this);
        // Only a confirmed pick updates startColor and the button; live changes in onColor are
        // ignored.
        builder.initialColor(startColor).enableAlpha(true).okTitle("Choose").cancelTitle("Cancel").showIndicator(true).showValue(false).build().show(colorView, new ColorPickerPopup.ColorPickerObserver() {
            @Override
            public void onColorPicked(int color) {
                startColor = color;
                colorView.setBackgroundColor(color);
            }

            @Override
            public void onColor(int color, boolean fromUser) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so results arrive only while the screen is in the
        // foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread so it can touch the dialog; any success payload other than "deleted"
     * or "added" leaves the dialog showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(final SuccessEvent event) {
        if (event.object instanceof String) {
            String res = (String) event.object;
            if (res.equals("deleted")) {
                progress.dismiss();
                finish();
            }
            if (res.equals("added")) {
                progress.dismiss();
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(final ErrorEvent event) {
        // Every error shows an alert and dismisses the dialog, leaving the form unchanged.
        Helpers.showErrorAlert(this, "Error");
        progress.dismiss();
    }
}
