/*
 * Builds the row lists behind the statistics charts, either over every match of a campeonato or
 * over a single match. Actions are read from Realm and matches come through RealmManager. One
 * instance is shared process-wide and keeps the Context from the first getInstance call, which it
 * uses for RealmManager and string resources. Each method can start with one minutes-played row
 * per selected player, found by pairing entry and exit events. It then adds one count row per
 * selected action, followed by the reverse action's row when that action is selected too. Both
 * methods open the default Realm and close it before returning.
 */
package com.obmero.personalstats.helpers;

import android.content.Context;
import android.util.Log;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.StatsRow;
import com.obmero.personalstats.model.Team;

import io.realm.Realm;

import java.util.ArrayList;

public class ChartGenerator {

    /**
     * Created lazily by getInstance; later calls return this object and ignore the Context they
     * pass.
     */
    private static ChartGenerator instance;
    private Context context;

    private ChartGenerator(Context context) {

        this.context = context;
    }

    /**
     * synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized ChartGenerator getInstance(Context context) {

        if (instance == null) {
            instance = new ChartGenerator(context);
        }

        return instance;
    }

    /**
     * Rows come out in this order. First come the minutes rows, one per selected player, only when
     * plamediaminuts is true and both entry and exit actions exist for the team's sport. Then, for
     * each distinct action in statisticsArray, comes a count row summed over all matches of the
     * campeonato and all selected players, with a reverse row right after it when the reverse
     * action is also selected. An empty statisticsArray with plamediaminuts false gives an empty
     * list.
     */
    public ArrayList<StatsRow> eventsChartForCampeonato(ArrayList<Action> statisticsArray, ArrayList<Player> selectedPlayers, Integer campeonatoId, boolean plamediaminuts) {

        // ** Loop events for campeonato

        ArrayList<StatsRow> statsRows = new ArrayList<StatsRow>();

        RealmManager.getInstance(context).getCampeonato(campeonatoId);

        // The selected team's sport id decides which sport's entry and exit actions are looked up
        // below.
        Team team = RealmManager.getInstance(context).getSelectedTeam();

        // Ids of actions that already have a row, plus reverse ids whose row is emitted next to
        // their partner's, so neither gets a second row.
        ArrayList<Integer> idList = new ArrayList<>();

        // Kept open until the end because the Action objects queried from it are read throughout
        // both loops, and Realm objects cannot be used once their instance is closed.
        Realm realm = Realm.getDefaultInstance();

        if (plamediaminuts == true) {

            // Playing time is counted from actionPlayerEntra (JUGADOR_ENTRA) events.
            Action actionPlayerEntra = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_ENTRA").findFirst();
            // Each lookup takes the first action with that name for the sport; if either one is
            // missing, no minutes rows are produced at all.
            Action actionPlayerSurt = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_SURT").findFirst();


            if (actionPlayerEntra != null && actionPlayerSurt != null) {
                // RECORRER ELS JUGADORS
                for (Player player : selectedPlayers) {

                    // Accumulates over every match of the campeonato, so the row holds the
                    // player's total minutes across the campeonato.
                    int secondsTotal = 0;

                    ArrayList<Integer> accionValue = new ArrayList<>();
                    ArrayList<String> accionTitle = new ArrayList<>();

                    // With no actions selected, each minutes row is titled with the player's name
                    // so the rows can be told apart; otherwise they all share the localized
                    // minutes label.
                    if (statisticsArray.size() == 0) {
                        accionTitle.add(player.getName());
                    }
                    else {
                        accionTitle.add(context.getResources().getString(R.string.StatsMinutes));
                    }

                    Integer timeTotal = 0;


                    // Fetched again for every player; the action loop below fetches and walks the
                    // same list once more.
                    ArrayList<Match> statsMatchesList = RealmManager.getInstance(context).getMatchesListForCampeonato(campeonatoId);

                    for (Match statMatch : statsMatchesList) {

                        timeTotal = timeTotal + statMatch.getTemps();

                        // RECORRER PARTITS

                        ArrayList<EventStat> matchEvents = new ArrayList<>();

                        // EVENTOS DE PARTIT
                        for (EventStat eventStat : statMatch.getEvents()) {

                            // Keeps only this player's entry and exit events that belong to this
                            // match, in the order getEvents returns them.
                            if (eventStat.getValors().getMatchId().equals(statMatch.getId())) {

                                if (eventStat.getValors().getPlayer().equals(player.getId())) {

                                    if (eventStat.getValors().getActionId().equals(actionPlayerEntra.getId()) || eventStat.getValors().getActionId().equals(actionPlayerSurt.getId())) {
                                        matchEvents.add(eventStat);
                                    }
                                }
                            }

                        }

                        Integer contador = 0;
                        // Each actionPlayerEntra event is closed by the next kept event, or by
                        // getTemps() if it is the last. This relies on events being in time order.
                        // Example: Entra at 300, other at 900, Entra at 2000, temps 3600 gives 600 +
                        // 1600 = 2200 seconds.
                        for (EventStat eventStat : matchEvents) {

                            contador++;
                            if (eventStat.getValors().getActionId().equals(actionPlayerEntra.getId())) {

                                // contador already points at the event after the current one
                                if (contador < matchEvents.size()) {
                                    Integer secondsEnd = matchEvents.get(contador).getValors().getSeconds();
                                    secondsTotal = secondsTotal + (secondsEnd - eventStat.getValors().getSeconds());
                                }
                                else {
                                    // An entry with no later kept event counts as lasting until
                                    // getTemps(), which is subtracted from getSeconds(), so both
                                    // must be in seconds.
                                    secondsTotal = secondsTotal + (statMatch.getTemps() - eventStat.getValors().getSeconds());
                                }

                            }
                        }
                    }

                    // Total events

                    accionValue.add(Math.round(secondsTotal / 60));

                    // The value added just above is secondsTotal / 60 in integer division, so 2200
                    // seconds becomes 36 minutes.
                    StatsRow row = new StatsRow();
                    row.setPositiveValues(accionValue);
                    row.setTitles(accionTitle);
                    statsRows.add(row);
                }
            }

        }

        // Actions are handled in statisticsArray order, and any id already in idList is skipped.
        // Example: with selection [A whose reverse is B, B whose reverse is A], A adds both ids
        // and emits rows A then B; when B is reached its id is already listed, so it gets no
        // second row.
        for (Action stat : statisticsArray) {

            if (!idList.contains(stat.getId())) {
                idList.add(stat.getId());


                // A reverse of null or -1 means the action has no reverse action.
                if (stat.getReverse() != null && stat.getReverse() != -1) {
                    Action reverseAction = realm.where(Action.class).equalTo("id", stat.getReverse()).findAll().first();
                    if (reverseAction != null) {
                        // contains uses Action.equals to match the freshly queried object against
                        // the caller's selection.
                        if (statisticsArray.contains(reverseAction)) {
                            // Si el array de selección de accions conté una acció inversa afegim l'id el qual estem mirant al llistat per no repetir
                            idList.add(stat.getReverse());
                        }
                    }
                }

                // Looked up again so the reverse events can be counted even when the reverse
                // action is not selected; its row is only emitted when it is.
                Action reverseAction = null;
                if (stat.getReverse() != null && stat.getReverse() != -1) {
                    reverseAction = realm.where(Action.class).equalTo("id", stat.getReverse()).findAll().first();
                }

                // RECORRER LES ACCIONS SELECCIONADES/STATS
                int accioTotal = 0;
                int accioReverseTotal = 0;

                // RECORRER PARTITS
                ArrayList<Match> statsMatchesList = RealmManager.getInstance(context).getMatchesListForCampeonato(campeonatoId);
                // The count goes per event and per selected player, so the totals add up the
                // events of all selected players across all matches.
                for (Match statMatch : statsMatchesList) {

                    // EVENTOS DE PARTIT
                    for (EventStat eventStat : statMatch.getEvents()) {

                        // RECORRER JUGADORS SELECCIONATS
                        for (Player player : selectedPlayers) {

                            // An event counts when its own getId() equals the action id and its
                            // player is the selected player being checked.
                            if (eventStat.getId().equals(stat.getId())) {
                                if (eventStat.getValors().getPlayer().equals(player.getId())) {
                                    accioTotal++;
                                }
                            }

                            if (reverseAction != null) {
                                if (eventStat.getId().equals(reverseAction.getId())) {
                                    if (eventStat.getValors().getPlayer().equals(player.getId())) {
                                        accioReverseTotal++;
                                    }
                                }
                            }
                        }
                    }
                }

                // Total events accions
                ArrayList<Integer> accionValue = new ArrayList<>();
                ArrayList<String> accionTitle = new ArrayList<>();
                accionValue.add(accioTotal);
                accionTitle.add(stat.getName());


                // The count row holds a single value and a single title, the action's name.
                StatsRow row = new StatsRow();
                row.positiveValues = accionValue;
                row.titles = accionTitle;
                statsRows.add(row);


                // The reverse count gets its own row right after its partner's row, also stored in
                // positiveValues.
                if (reverseAction != null) {
                    if (statisticsArray.contains(reverseAction)) {
                        // Total events Reverse accions
                        ArrayList<Integer> negativeAccionValue = new ArrayList<>();
                        ArrayList<String> negativeAccionTitle = new ArrayList<>();
                        negativeAccionValue.add(accioReverseTotal);
                        negativeAccionTitle.add(reverseAction.getName());

                        StatsRow reverseRow = new StatsRow();
                        reverseRow.positiveValues = negativeAccionValue;
                        reverseRow.titles = negativeAccionTitle;
                        statsRows.add(reverseRow);
                    }
                }
            }
        }

        realm.close();
        return statsRows;
    }

    /**
     * Gives the same output shape as eventsChartForCampeonato, restricted to one match. The
     * difference is that when more than one player is selected, action events are counted for the
     * whole match without checking which player they belong to.
     */
    public ArrayList<StatsRow> eventsChartForMatch(ArrayList<Action> statisticsArray, ArrayList<Player> selectedPlayers, int matchId, boolean plamediaminuts) {

        // Uses the first match that getMatch returns for matchId.
        Match match = RealmManager.getInstance(context).getMatch(matchId).get(0);
        // ** Loop events for match

        ArrayList<StatsRow> statsRows = new ArrayList<StatsRow>();

        RealmManager.getInstance(context).getSelectedCompetition();
        Team team = RealmManager.getInstance(context).getSelectedTeam();

        // This Realm serves only the entry and exit lookups and is closed at the end of this
        // block; a second Realm is opened afterwards for the action rows.
        if (plamediaminuts == true) {

            Realm realm = Realm.getDefaultInstance();
            Action actionPlayerEntra = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_ENTRA").findFirst();
            Action actionPlayerSurt = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_SURT").findFirst();

            if (actionPlayerEntra != null && actionPlayerSurt != null) {
                Log.d("entra", String.valueOf(actionPlayerEntra.getId()));
                // RECORRER ELS JUGADORS
                for (Player player : selectedPlayers) {

                    int secondsTotal = 0;

                    ArrayList<Integer> accionValue = new ArrayList<>();
                    ArrayList<String> accionTitle = new ArrayList<>();

                    if (statisticsArray.size() == 0) {
                        accionTitle.add(player.getName());
                    }
                    else {
                        accionTitle.add(context.getResources().getString(R.string.StatsMinutes));
                    }

                    Integer timeTotal = 0;


                    timeTotal = timeTotal + match.getTemps();

                    ArrayList<EventStat> eventStatList = new ArrayList<>();

                    // EVENTOS DE PARTIT
                    for (EventStat eventStat : match.getEvents()) {

                        Log.d("eventStat.getValors().getMatchId()",  String.valueOf(eventStat.getValors().getMatchId()));
                        Log.d("match.getId()",  String.valueOf(match.getId()));

                        // Keeps only this player's entry and exit events belonging to this match,
                        // in getEvents order, the same filter the campeonato version applies per
                        // match.
                        if (eventStat.getValors().getMatchId().equals(match.getId())) {

                            if (eventStat.getValors().getPlayer().equals(player.getId())) {

                                if (eventStat.getValors().getActionId().equals(actionPlayerEntra.getId()) || eventStat.getValors().getActionId().equals(actionPlayerSurt.getId())) {
                                    eventStatList.add(eventStat);
                                }
                            }
                        }
                    }

                    Integer counter = 0;
                    // Same pairing as the campeonato version: each actionPlayerEntra event ends at
                    // the next kept event, or at match.getTemps() if it is last.
                    for (EventStat eventStat : eventStatList) {

                        counter++;
                        if (eventStat.getValors().getActionId().equals(actionPlayerEntra.getId())) {

                            // counter already points at the event after the current one
                            if (counter < eventStatList.size()) {
                                Integer secondsEnd = eventStatList.get(counter).getValors().getSeconds();
                                secondsTotal = secondsTotal + (secondsEnd - eventStat.getValors().getSeconds());
                            }
                            else {
                                // If the last kept event is an entry, the player counts as playing
                                // until match.getTemps().
                                secondsTotal = secondsTotal + (match.getTemps() - eventStat.getValors().getSeconds());
                            }

                        }

                    }

                    // Total events

                    accionValue.add(Math.round(secondsTotal / 60));

                    // As in the campeonato version, integer division turns 2200 seconds into 36
                    // minutes.
                    StatsRow row = new StatsRow();
                    row.setPositiveValues(accionValue);
                    row.setTitles(accionTitle);
                    statsRows.add(row);
                }
            }
            realm.close();

        }

        // Holds the ids already emitted, including reverse ids handled next to their partner, so
        // each action gets at most one row.
        ArrayList<Integer> idList = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();

        for (Action stat : statisticsArray) {

            if (!idList.contains(stat.getId())) {
                idList.add(stat.getId());


                if (stat.getReverse() != null && stat.getReverse() != -1) {
                    Action reverseAction = realm.where(Action.class).equalTo("id", stat.getReverse()).findAll().first();
                    if (reverseAction != null) {
                        if (statisticsArray.contains(reverseAction)) {
                            // Si el array de selección de accions conté una acció inversa afegim l'id el qual estem mirant al llistat per no repetir
                            idList.add(stat.getReverse());
                        }
                    }
                }

                Action reverseAction = null;
                if (stat.getReverse() != null && stat.getReverse() != -1) {
                    reverseAction = realm.where(Action.class).equalTo("id", stat.getReverse()).findAll().first();
                }

                // RECORRER LES ACCIONS SELECCIONADES/STATS
                int accioTotal = 0;
                int accioReverseTotal = 0;

                // With two or more players, every event whose id matches counts regardless of its
                // player. With exactly one player, only that player's events count, and an empty
                // player list leaves both totals at zero.
                if (selectedPlayers.size() > 1) {

                    // EVENTOS DE PARTIT
                    for (EventStat eventStat : match.getEvents()) {
                        Log.d("tag", String.valueOf(eventStat.getId()));
                        Log.d("tag", String.valueOf(stat.getId()));
                        if (eventStat.getId().equals(stat.getId())) {
                            accioTotal++;
                        }

                        if (reverseAction != null) {
                            // The reverse count is only accumulated when the reverse action is
                            // selected, which is the same condition under which its row is emitted
                            // below.
                            if (statisticsArray.contains(reverseAction)) {
                                if (eventStat.getId().equals(reverseAction.getId())) {
                                    accioReverseTotal++;
                                }
                            }
                        }

                    }
                }
                else {
                    // EVENTOS DE PARTIT
                    for (EventStat eventStat : match.getEvents()) {

                        // RECORRER JUGADORS SELECCIONATS
                        for (Player player : selectedPlayers) {
                            Log.d("tag", String.valueOf(eventStat.getId()));
                            Log.d("tag", String.valueOf(stat.getId()));
                            Log.d("tag", String.valueOf(eventStat.getValors().getPlayer()));
                            Log.d("tag", String.valueOf(player.getId()));

                            if (eventStat.getId().equals(stat.getId())) {
                                if (eventStat.getValors().getPlayer().equals(player.getId())) {
                                    accioTotal++;
                                }
                            }
                            if (reverseAction != null) {
                                if (statisticsArray.contains(reverseAction)) {
                                    if (eventStat.getId().equals(reverseAction.getId())) {
                                        if (eventStat.getValors().getPlayer().equals(player.getId())) {
                                            accioReverseTotal++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Total events accions
                ArrayList<Integer> accionValue = new ArrayList<>();
                ArrayList<String> accionTitle = new ArrayList<>();
                accionValue.add(accioTotal);
                accionTitle.add(stat.getName());


                StatsRow row = new StatsRow();
                row.positiveValues = accionValue;
                row.titles = accionTitle;
                statsRows.add(row);


                if (reverseAction != null) {
                    if (statisticsArray.contains(reverseAction)) {
                        // Total events Reverse accions
                        ArrayList<Integer> negativeAccionValue = new ArrayList<>();
                        ArrayList<String> negativeAccionTitle = new ArrayList<>();
                        negativeAccionValue.add(accioReverseTotal);
                        negativeAccionTitle.add(reverseAction.getName());

                        StatsRow reverseRow = new StatsRow();
                        reverseRow.positiveValues = negativeAccionValue;
                        reverseRow.titles = negativeAccionTitle;
                        statsRows.add(reverseRow);
                    }
                }
            }
        }

        // Closes the second Realm, opened for the action rows, after every queried Action has been
        // read.
        realm.close();
        return statsRows;

    }
}
