/*
 * Finds each view of the player-creation screen in a view hierarchy and stores it in the matching
 * field of a CreatePlayerActivity, then sets those fields back to null on unbind. The one-argument
 * constructor searches the activity window's decor view, so the content view must already be set
 * when it runs. The two-argument constructor searches any given root. Each lookup fails when the
 * id is missing or the view has a different class, and the quoted field name identifies which
 * field failed.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreatePlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. While it is null, a further unbind call is
   * rejected.
   */
  private CreatePlayerActivity target;

  @UiThread
  public CreatePlayerActivity_ViewBinding(CreatePlayerActivity target) {
    // Uses the whole window as the search root, so setContentView must have run before this point,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePlayerActivity_ViewBinding(CreatePlayerActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared class, so the layout's view for each id must be an
    // instance of that class.
    target.menuLL = Utils.findRequiredViewAsType(source, R.id.menuLL, "field 'menuLL'", LinearLayout.class);
    target.nombrePlayerET = Utils.findRequiredViewAsType(source, R.id.nombre_player_ET, "field 'nombrePlayerET'", EditText.class);
    target.numeroPlayerET = Utils.findRequiredViewAsType(source, R.id.numero_player_ET, "field 'numeroPlayerET'", EditText.class);
    target.escudoView = Utils.findRequiredViewAsType(source, R.id.escudoView, "field 'escudoView'", RelativeLayout.class);
    target.crearEquipoButton = Utils.findRequiredViewAsType(source, R.id.crear_equipo_button, "field 'crearEquipoButton'", Button.class);
    // This screen expects a CircleImageView under escudoButton, while CreateTeamActivity's binding
    // expects an ImageButton under the same id in its own layout.
    target.escudoButton = Utils.findRequiredViewAsType(source, R.id.escudoButton, "field 'escudoButton'", CircleImageView.class);
    target.buttonData = Utils.findRequiredViewAsType(source, R.id.buttonData, "field 'buttonData'", Button.class);
    target.buttonStats = Utils.findRequiredViewAsType(source, R.id.buttonStats, "field 'buttonStats'", Button.class);
    target.dataRL = Utils.findRequiredViewAsType(source, R.id.dataRL, "field 'dataRL'", RelativeLayout.class);
    target.statsRL = Utils.findRequiredViewAsType(source, R.id.statsRL, "field 'statsRL'", RelativeLayout.class);
    target.spinnerTemporada = Utils.findRequiredViewAsType(source, R.id.spinnerTemporada, "field 'spinnerTemporada'", Spinner.class);
    target.spinnerCompeticion = Utils.findRequiredViewAsType(source, R.id.spinnerCompeticion, "field 'spinnerCompeticion'", Spinner.class);
    target.spinnerStat = Utils.findRequiredViewAsType(source, R.id.spinnerStat, "field 'spinnerStat'", Spinner.class);
    target.statsTopLabel = Utils.findRequiredViewAsType(source, R.id.statsTopLabel, "field 'statsTopLabel'", TextView.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.statsRecyclerView, "field 'statsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePlayerActivity target = this.target;
    // A second unbind call on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later call takes the failure branch above.
    this.target = null;

    // Nulling every field stops the activity from holding on to the old view tree after unbinding.
    target.menuLL = null;
    target.nombrePlayerET = null;
    target.numeroPlayerET = null;
    target.escudoView = null;
    target.crearEquipoButton = null;
    target.escudoButton = null;
    target.buttonData = null;
    target.buttonStats = null;
    target.dataRL = null;
    target.statsRL = null;
    target.spinnerTemporada = null;
    target.spinnerCompeticion = null;
    target.spinnerStat = null;
    target.statsTopLabel = null;
    target.statsRecyclerView = null;
  }
}
