/*
 * Lets the user pick a subject (the team or one player) and a set of stats, then builds a
 * shareable image of the results. onCreate reads the selected team and its players from
 * RealmManager and fills the subject spinner. It then builds statsList from wins (team mode only),
 * minutes and the sport's actions. Each subject choice replaces the ShareStatsAdapter, and
 * createStats reads that adapter's selectedIndexes, maps each index back to wins, minutes or an
 * Action, asks ChartGenerator for rows of the match or championship, and fills the result views.
 * After layout, shareStats draws the results into a PNG in the cache and opens a share chooser.
 */
package com.obmero.personalstats.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.Picasso;
import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.ShareStatsAdapter;
import com.obmero.personalstats.adapters.StatsAdapter;
import com.obmero.personalstats.helpers.ChartGenerator;
import com.obmero.personalstats.helpers.Utils;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.StatsRow;
import com.obmero.personalstats.model.Team;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lets a premium user pick stats of the team, a player or a match, draws them and shares the
 * result as a PNG. The mode comes from the extra present: "teamId", "playerId" or "matchId".
 */
public class ShareStatsActivity extends AppCompatActivity {

    @BindView(R.id.spinnerStatsItem)
    Spinner spinnerStatsItem;
    @BindView(R.id.spinnerStatsItemTwo)
    Spinner spinnerStatsItemTwo;
    @BindView(R.id.statsRecyclerView)
    RecyclerView statsRecyclerView;
    @BindView(R.id.create_button)
    Button createButton;
    @BindView(R.id.statsGeneratedRecyclerView)
    RecyclerView statsGeneratedRecyclerView;
    @BindView(R.id.scrollResults)
    ScrollView scrollResults;
    @BindView(R.id.pieChartLL)
    LinearLayout pieChartLL;
    @BindView(R.id.statsTopLabel)
    TextView statsTopLabel;
    @BindView(R.id.circleImageView)
    CircleImageView circleImageView;
    @BindView(R.id.statsDetailLabel)
    TextView statsDetailLabel;
    @BindView(R.id.circleLabel)
    TextView circleLabel;
    @BindView(R.id.mainRelative)
    RelativeLayout mainRelative;
    @BindView(R.id.statsLL)
    LinearLayout statsLL;
    @BindView(R.id.idPieChart)
    PieChart idPieChart;
    @BindView(R.id.statsTitleLabel)
    TextView statsTitleLabel;

    // Compared with == by ShareStatsAdapter, so it only ever holds these literals.
    String mode = "team";
    /**
     * Read in onCreate and used without a null check by every later step (name, image, sport,
     * selected season), so a selected team is expected to exist.
     */
    Team team = null;
    /**
     * Set only in match mode, from the first result of the id lookup; an empty lookup leaves it
     * null.
     */
    Match match = null;

    /**
     * Spinner position 0 is the team and position i + 1 is playersList.get(i), so this list's
     * order fixes the meaning of selectedStatItem.
     */
    ArrayList<Player> playersList = new ArrayList<Player>();
    ArrayList<String> statsItemArr = new ArrayList<String>();
    /**
     * Current subject spinner position: 0 means the whole team, any other value is a player at
     * playersList index value - 1.
     */
    Integer selectedStatItem = 0;

    ArrayList<Campeonato> campeonatosArrObj = new ArrayList<Campeonato>();
    ArrayList<String> campeonatosArr = new ArrayList<String>();
    /**
     * Stays -1 in match mode, or when the team has no selected season, because championships are
     * then never loaded.
     */
    Integer selectedCampeonatoId = -1;

    // statsList is the action names after the first offset entries (wins and/or minutes).
    ArrayList<String> statsList = new ArrayList<String>();
    ArrayList<Action> actionsList = new ArrayList<Action>();
    /**
     * Number of statsList entries before the first action: 2 in team mode (wins, minutes), 1
     * otherwise (minutes only).
     */
    int offset = 1;

    /**
     * Replaced on every subject change; createStats reads whichever instance is current.
     */
    private ShareStatsAdapter mAdapter;
    private ArrayList<StatsRow> statsRows = new ArrayList<StatsRow>();

    /**
     * Shared by both spinners; it uses the platform's plain item and drop-down layouts.
     */
    ArrayAdapter<String> spinnerAdapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_stats);
        ButterKnife.bind(this);

        team = RealmManager.getInstance(this).getSelectedTeam();
        playersList = RealmManager.getInstance(this).getPlayersList();

        // The team entry goes first, which shifts every player one position down in the spinner.
        statsItemArr.add(getString(R.string.StatsTeam));
        for (Player p : playersList) {
            statsItemArr.add(p.getName());
        }
        spinnerStatsItem.setAdapter(spinnerAdapter(statsItemArr));

        // Example: with playerId 7 at playersList index 2, the spinner moves to position 3; if no
        // id matches, mode is still "player" but the subject stays the team (0).
        if (getIntent().hasExtra("playerId")) {
            mode = "player";
            Integer id = getIntent().getIntExtra("playerId", -1);
            for (int i = 0; i < playersList.size(); i++) {
                if (playersList.get(i).getId().equals(id)) {
                    selectedStatItem = i + 1;
                    spinnerStatsItem.setSelection(i + 1);
                }
            }
        } else if (getIntent().hasExtra("matchId")) {
            mode = "match";
            // Only the first match returned is used.
            ArrayList<Match> list = RealmManager.getInstance(this).getMatch(getIntent().getIntExtra("matchId", -1));
            if (list.size() > 0) {
                match = list.get(0);
            }
        }

        // Attached after the preselection above; every reported selection rebuilds the stats
        // adapter for the new subject.
        spinnerStatsItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedStatItem = position;
                loadStatsList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // A match already scopes the stats, so the championship spinner is hidden; otherwise
        // championships load only when the team's selected season is not -1.
        if (mode == "match") {
            spinnerStatsItemTwo.setVisibility(View.GONE);
        } else if (team.getSelectedTemporada() != -1) {
            campeonatosArrObj = RealmManager.getInstance(this).getCampeonatosList();
            for (Campeonato c : campeonatosArrObj) {
                campeonatosArr.add(c.getName());
            }
            spinnerStatsItemTwo.setAdapter(spinnerAdapter(campeonatosArr));
            selectedCampeonatoId = RealmManager.getInstance(this).getSelectedCompetitionId();
            // Preselects the stored competition's row; if no id matches, nothing is preselected
            // here.
            for (int i = 0; i < campeonatosArrObj.size(); i++) {
                if (campeonatosArrObj.get(i).getId().equals(selectedCampeonatoId)) {
                    spinnerStatsItemTwo.setSelection(i);
                }
            }

            spinnerStatsItemTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Converts the spinner position back to the championship id that createStats
                    // and addDataSet query.
                    selectedCampeonatoId = campeonatosArrObj.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

        // Same order as the other stats screens: wins (team only), minutes, then the sport's
        // actions without the substitution ones.
        if (mode == "team") {
            statsList.add(getString(R.string.StatsWins));
            offset = 2;
        }
        statsList.add(getString(R.string.StatsMinutes));
        // The substitution actions are excluded by name. Names are appended in the query's order,
        // so statsList index offset + k always refers to actionsList index k.
        actionsList = new ArrayList<Action>(Realm.getDefaultInstance().where(Action.class).equalTo("sportId", team.getSportId()).and().notEqualTo("name", "JUGADOR_ENTRA").and().notEqualTo("name", "JUGADOR_SURT").findAll());
        for (Action a : actionsList) {
            statsList.add(a.getName());
        }

        statsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadStatsList();

        // Sets the chart height to the screen width in pixels, making the pie area square.
        idPieChart.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        idPieChart.setHoleColor(Color.TRANSPARENT);
        idPieChart.getDescription().setEnabled(false);
        idPieChart.getLegend().setEnabled(false);
        // Stays hidden until a created result includes wins.
        pieChartLL.setVisibility(View.GONE);

        createButton.setOnClickListener(view -> createStats());
    }

    // A new adapter per first-spinner choice, since its exclusive-choice rules depend on it.
    void loadStatsList() {
        mAdapter = new ShareStatsAdapter(mode, selectedStatItem, statsList, this);
        statsRecyclerView.setAdapter(mAdapter);
    }

    void createStats() {
        // Position 0 passes every player; any other position passes only playersList.get(position
        // - 1).
        ArrayList<Player> playerArr = new ArrayList<Player>();
        if (selectedStatItem == 0) {
            playerArr = playersList;
        } else {
            playerArr.add(playersList.get(selectedStatItem - 1));
        }

        boolean wins = false, minutes = false;
        ArrayList<Action> actionArr = new ArrayList<Action>();
        ArrayList<String> shown = new ArrayList<String>();
        // Team mode (offset 2): index 0 is wins, 1 is minutes, and 2 and up map to
        // actionsList.get(i - 2). Other modes: offset - 2 is -1, so wins is never set, index 0 is
        // minutes, and index 3 maps to actionsList.get(2). Ticked names go to shown in statsList
        // order.
        for (int i = 0; i < statsList.size(); i++) {
            if (mAdapter.selectedIndexes.contains(i)) {
                shown.add(statsList.get(i));
                if (i == offset - 2) {
                    wins = true;
                } else if (i == offset - 1) {
                    minutes = true;
                } else {
                    actionArr.add(actionsList.get(i - offset));
                }
            }
        }

        // Match mode asks for one match's rows; the other modes ask for the selected
        // championship's rows, which are also what the detail label names.
        if (mode == "match") {
            statsRows = ChartGenerator.getInstance(this).eventsChartForMatch(actionArr, playerArr, match.getId(), minutes);
            // A local value of 1 puts the team's name before the rival; any other value puts the
            // rival first.
            statsDetailLabel.setText(match.getLocal() == 1 ? team.getName() + " - " + match.getRival() : match.getRival() + " - " + team.getName());
        } else {
            statsRows = ChartGenerator.getInstance(this).eventsChartForCampeonato(actionArr, playerArr, selectedCampeonatoId, minutes);
            statsDetailLabel.setText(RealmManager.getInstance(this).getCampeonato(selectedCampeonatoId).getName());
        }

        StatsAdapter statsAdapter = new StatsAdapter(statsRows, this);
        statsGeneratedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        statsGeneratedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        statsGeneratedRecyclerView.setAdapter(statsAdapter);

        // The pie is built only when wins was ticked, which the index mapping allows only in team
        // mode.
        if (wins) {
            addDataSet();
            pieChartLL.setVisibility(View.VISIBLE);
        } else {
            pieChartLL.setVisibility(View.GONE);
        }

        statsTitleLabel.setText(team.getName());
        statsTopLabel.setText(TextUtils.join(", ", shown));
        if (selectedStatItem == 0) {
            circleLabel.setText(team.getName());
            // The team's image path is appended to a fixed base address, while a player's path
            // goes through Utils.getImageUrl. Each uses its own placeholder until loading
            // finishes.
            Picasso.get().load("https://api.sportsapp.example/" + team.getImageUrl()).placeholder(R.drawable.securitybadge).into(circleImageView);
        } else {
            circleLabel.setText(playerArr.get(0).getName());
            Picasso.get().load(Utils.getImageUrl(playerArr.get(0).getImageUrl())).placeholder(R.drawable.avatar).into(circleImageView);
        }

        // Posted so the new rows are laid out before the result is drawn.
        scrollResults.post(() -> shareStats());
    }

    // The PNG goes out through the FileProvider declared in the manifest.
    void shareStats() {
        // Draws the scroll view's only child at its full laid-out size, so rows scrolled out of
        // view still appear in the image; a zero width or height makes createBitmap throw.
        View content = scrollResults.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));

        try {
            // One fixed file name in the app cache, so each share overwrites the previous image.
            File file = new File(getCacheDir(), "share_stats.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // The authority has to equal the provider's declared one, which is the package name
            // plus ".fileprovider".
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Lets the receiving app read this content URI for the duration of the share.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        } catch (IOException e) {
        }
    }

    // Wins, draws and losses over the chosen championship, counted as TeamFragment does.
    private void addDataSet() {
        int wins = 0, draws = 0, losses = 0;
        for (Match m : RealmManager.getInstance(this).getMatchesListForCampeonato(selectedCampeonatoId)) {
            // Normalises the result text, then splits it. "3 - 1" becomes "3-1" and then
            // ["3","1"], and "2--1" reads as 2 and 1. With local == 1 the first number is the
            // team's, so 3 vs 1 is a win at home and a loss away. Text that does not give exactly
            // two parts is skipped; a non-numeric part makes parseInt throw.
            String[] parts = m.getResultat().replace("--", "-").replace(" ", "").split("-");
            if (parts.length == 2) {
                int own = Integer.parseInt(m.getLocal() == 1 ? parts[0] : parts[1]);
                int other = Integer.parseInt(m.getLocal() == 1 ? parts[1] : parts[0]);
                if (own > other) {
                    wins++;
                } else if (own == other) {
                    draws++;
                } else {
                    losses++;
                }
            }
        }

        ArrayList<PieEntry> values = new ArrayList<>();
        // Zero counts are left out so no empty slices are drawn; with no parsed matches the data
        // set has no entries.
        if (wins > 0) {
            values.add(new PieEntry(wins, getString(R.string.StatsWon)));
        }
        if (draws > 0) {
            values.add(new PieEntry(draws, getString(R.string.StatsDrawn)));
        }
        if (losses > 0) {
            values.add(new PieEntry(losses, getString(R.string.StatsLost)));
        }

        PieDataSet d1 = new PieDataSet(values, "");
        d1.setSliceSpace(2f);
        d1.setValueTextSize(12f);
        d1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The pattern has no decimal places, so a count of 12.0 shows as "12", and large
                // values get grouping separators.
                return new DecimalFormat("###,###,##0").format(value);
            }
        });

        // Colors are applied by entry position, not by outcome: if there are no wins, draws get
        // the first color.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(this, R.color.statsLightBlue));
        colors.add(ContextCompat.getColor(this, R.color.statsDarkOrange));
        colors.add(ContextCompat.getColor(this, R.color.googleGreen));
        d1.setColors(colors);

        idPieChart.setData(new PieData(d1));
        // Forces a redraw so the new data shows at once.
        idPieChart.invalidate();
    }
}
