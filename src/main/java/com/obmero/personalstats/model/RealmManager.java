/*
 * Wraps one shared Realm as a singleton and is the single place where users, teams, seasons
 * (Temporada), competitions (Campeonato), matches, players, actions and sports are stored and
 * read. The current selection is a chain: the first User names a team, that Team names a season,
 * and that Temporada names a competition. The getSelected* methods resolve this chain link by
 * link, so a missing link throws a NullPointerException further down. Writes run in synchronous
 * transactions, except cleanDatabase, which is asynchronous. Most list readers return detached
 * copies made with copyFromRealm, and some saves post a SuccessEvent on EventBus once they commit.
 */
package com.obmero.personalstats.model;

import android.content.Context;
import android.util.Log;

import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.utils.Constants;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RealmManager {
    private static final String TAG = "Realm Manager";
    private static RealmManager instance = null;
    /**
     * Static and opened lazily, so every caller shares one Realm; a Realm instance is confined to
     * the thread that opened it.
     */
    private static Realm realm;
    private Context context;

    private RealmManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls cannot build two managers; only the first call's
     * context is kept, and later contexts are ignored.
     */
    public static synchronized RealmManager getInstance(Context context) {
        if (instance == null) {
            instance = new RealmManager(context);
        }
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return instance;
    }

    public void getPath() {
        Log.d("REALM", "path: " + realm.getPath());
    }

    public void saveUser(User user) {
        realm.beginTransaction();
        realm.insertOrUpdate(user);
        realm.commitTransaction();
    }

    /**
     * A known team gets only its image URL and name updated in place, so fields such as its
     * selected season survive a refresh; an unknown id is inserted whole. The event carries the
     * caller's list and is posted after commit.
     */
    public void saveTeams(ArrayList<Team> teams) {
        realm.beginTransaction();
        for (Team t : teams) {
            Team team = realm.where(Team.class).equalTo("id", t.getId()).findFirst();
            if (team != null) {
                team.setImageUrl(t.getImageUrl());
                team.setName(t.getName());
            } else {
                realm.insertOrUpdate(t);
            }
        }
        realm.commitTransaction();
        EventBus.getDefault().post(new SuccessEvent(true, teams));
    }

    public void cleanDatabase() {
        // Returns at once; the deletion finishes later, and both callbacks only log, so callers
        // get no signal when it is done.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "SUCCESS");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.d(TAG, "clean database ERROR");
            }
        });
    }

    public User getUser() {
        // Returns null when no user is stored, which makes the selected-team, season and
        // competition lookups throw.
        return realm.where(User.class).findFirst();
    }

    public Team getSelectedTeam() {
        return realm.where(Team.class).equalTo("id", getUser().getSelectedTeam()).findFirst();
    }

    public Temporada getSelectedTemporada() {
        return realm.where(Temporada.class).equalTo("id", getSelectedTeam().getSelectedTemporada()).findFirst();
    }

    /**
     * Stamps every player with teamId before storing. An empty list still commits, but no event is
     * posted, because the event carries only the first player.
     */
    public void savePlayers(ArrayList<Player> players, Integer teamId) {
        realm.beginTransaction();
        for (Player p : players) {
            p.setTeamId(teamId);
            realm.insertOrUpdate(p);
        }
        realm.commitTransaction();
        if (players.size() != 0) {
            EventBus.getDefault().post(new SuccessEvent(true, players.get(0)));
        }
    }

    public void saveSeasons(ArrayList<Temporada> seasons, Team team) {
        realm.beginTransaction();
        for (Temporada t : seasons) {
            t.setTeamId(team.getId());
            // A season is auto-selected only while the team has none (-1). Example: with seasons
            // [7, 9] the team selects 7, and 9 no longer passes the check.
            if (team.getSelectedTemporada() == -1) {
                team.setSelectedTemporada(t.getId());
                realm.insertOrUpdate(team);
            }
            Temporada temporada = realm.where(Temporada.class).equalTo("id", t.getId()).findFirst();
            // An existing season gets only its name updated, so its stored selected competition is
            // kept.
            if (temporada != null) {
                temporada.setName(t.getName());
            } else {
                realm.insertOrUpdate(t);
            }
        }
        realm.commitTransaction();
    }

    public void saveCompetition(ArrayList<Campeonato> campeonatos, Temporada temporada, Integer teamId) {
        realm.beginTransaction();
        for (Campeonato c : campeonatos) {
            c.setTemporadaId(temporada.getId());
            c.setTeamId(teamId);
            // Follows the same rule as saveSeasons: the first competition is selected only while
            // the season has none (-1). Unlike seasons, each competition is then replaced whole by
            // insertOrUpdate.
            if (temporada.getSelectedCampeonato() == -1) {
                temporada.setSelectedCampeonato(c.getId());
                realm.insertOrUpdate(temporada);
            }
            realm.insertOrUpdate(c);
        }
        realm.commitTransaction();
    }

    public Campeonato getSelectedCompetition() {
        return realm.where(Campeonato.class).equalTo("id", getSelectedTemporada().getSelectedCampeonato()).findFirst();
    }

    public Campeonato getCampeonato(Integer id) {
        return realm.where(Campeonato.class).equalTo("id", id).findFirst();
    }

    public void saveMatch(ArrayList<Match> matches) {
        realm.beginTransaction();
        for (Match m : matches) {
            Match match = realm.where(Match.class).equalTo("id", m.getId()).findFirst();
            // Deletes the stored lineup, event and part rows of a known match before reinserting
            // it, so the old child objects do not stay behind beside the incoming ones.
            if (match != null) {
                match.getAlineacio().deleteAllFromRealm();
                match.getAlineacio().clear();
                match.getEvents().deleteAllFromRealm();
                match.getEvents().clear();
                match.getParts().deleteAllFromRealm();
                match.getParts().clear();
            }
            realm.insertOrUpdate(m);
        }
        realm.commitTransaction();
    }


    public void addEventToMatch(EventStat stat, Match match) {
        realm.beginTransaction();
        match.getEvents().add(stat);
        realm.insertOrUpdate(match);
        realm.commitTransaction();
    }

    public void addPartToMatch(Part part, Match match) {
        Boolean isNewPart = true;
        // The start-time check runs before any transaction is opened, so a part that matches an
        // existing start time leaves the match and Realm untouched.
        for (Part p : match.getParts()) {
            if (p.getStartTime() == part.getStartTime()) {
                isNewPart = false;
            }
        }
        if (isNewPart) {
            realm.beginTransaction();
            match.getParts().add(part);
            realm.insertOrUpdate(match);
            realm.commitTransaction();
        }
    }

    public void updatePartEndTime(Long end_time, Integer part_num, Match match) {
        // Opens one transaction for each part carrying that number, so every part with the same
        // number gets the end time.
        for (Part p : match.getParts()) {
            if (p.getPart() == part_num) {
                realm.beginTransaction();
                p.setEndTime(end_time);
                realm.insertOrUpdate(match);
                realm.commitTransaction();
            }
        }
    }

    public void updateMatchLiveStatus(Status currentStat, Integer newStat, Integer matchId) {
        // Reads the match by id and throws if no match with that id is stored.
        Match match = realm.where(Match.class).equalTo("id", matchId).findFirst();
        realm.beginTransaction();
        for (Status s : match.getAlineacio()) {
            // The first test covers two null ids, and equals covers equal boxed ids. Example: both
            // null gives true, and 5 against 5 passes through equals.
            if (s.getId() == currentStat.getId()
                    || (s.getId() != null && s.getId().equals(currentStat.getId()))) {
                s.setStat(newStat);
            }
        }
        realm.insertOrUpdate(match);
        realm.commitTransaction();
        // This second pass only logs and changes nothing.
        for (Status s : match.getAlineacio()) {
            if (s.getId() != null && s.getId() == 1) {
                Log.d("stat", "1");
            }
        }
    }

    public void setMatchMarcador(String resultat, Match match) {
        realm.beginTransaction();
        match.setResultat(resultat);
        realm.insertOrUpdate(match);
        realm.commitTransaction();
    }

    public void setMatchStartTime(Long startTime, Match match) {
        realm.beginTransaction();
        match.setStartTime(startTime);
        realm.insertOrUpdate(match);
        realm.commitTransaction();
    }

    public void setMatchTotalSeconds(Integer time, Match match) {
        realm.beginTransaction();
        match.setTemps(time);
        realm.insertOrUpdate(match);
        realm.commitTransaction();
    }

    /**
     * Unlike the one-argument saveMatch, only lineup rows are deleted here, and each match is
     * tagged with competitionId before it is written.
     */
    public void saveMatch(ArrayList<Match> matches, Integer competitionId) {
        realm.beginTransaction();
        for (Match m : matches) {
            Match match = realm.where(Match.class).equalTo("id", m.getId()).findFirst();
            if (match != null) {
                match.getAlineacio().deleteAllFromRealm();
                match.getAlineacio().clear();
            }

            m.setCampeonatoId(competitionId);
            realm.insertOrUpdate(m);
        }
        realm.commitTransaction();
    }

    public void saveActions(ArrayList<Action> actions, Integer sportId) {
        realm.beginTransaction();
        for (Action a : actions) {
            a.setSportId(sportId);
            realm.insertOrUpdate(a);
        }
        realm.commitTransaction();
    }

    public void saveSports(ArrayList<Sport> sports) {
        realm.beginTransaction();
        realm.insertOrUpdate(sports);
        realm.commitTransaction();
    }

    public void setSelectedTeam(Integer teamId) {
        // Each selection setter resolves its target before beginTransaction, so a missing user,
        // team or season throws while no transaction is open.
        User user = getUser();
        realm.beginTransaction();
        user.setSelectedTeam(teamId);
        realm.commitTransaction();
    }

    public void setSeason(Integer temporadaId) {
        Team team = getSelectedTeam();
        realm.beginTransaction();
        team.setSelectedTemporada(temporadaId);
        realm.commitTransaction();
    }

    public void setSelectedTemporada(Integer temporadaId) {
        Team team = getSelectedTeam();
        realm.beginTransaction();
        team.setSelectedTemporada(temporadaId);
        realm.commitTransaction();
    }

    public void setSelectedCompetition(Integer competitionId) {
        Temporada temporada = getSelectedTemporada();
        realm.beginTransaction();
        temporada.setSelectedCampeonato(competitionId);
        realm.commitTransaction();
    }

    public void setSelectedCompetitionToTemporada(Integer campeonatoId, Temporada temporada) {
        realm.beginTransaction();
        temporada.setSelectedCampeonato(campeonatoId);
        realm.commitTransaction();
    }

    /**
     * Returns -1 when either the season or the competition cannot be resolved. A missing user or
     * team still throws from getSelectedTemporada.
     */
    public Integer getSelectedCompetitionId() {
        if (getSelectedTemporada() != null && getSelectedCompetition() != null) {
            return getSelectedCompetition().getId();
        } else {
            return -1;
        }

    }

    public ArrayList<Match> getMatchesList() {
        // Looked up before the transaction, so a missing team throws with none left open; with no
        // season or competition selected (-1) the list is empty.
        Integer competitionId = getSelectedCompetitionId();
        realm.beginTransaction();
        RealmResults<Match> results = realm.where(Match.class)
                .equalTo("campeonatoId", competitionId)
                .findAll();
        List<Match> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Match>(lr);
    }

    public ArrayList<Match> getMatchesListForCampeonato(Integer campeonatoId) {
        realm.beginTransaction();
        RealmResults<Match> results = realm.where(Match.class)
                .equalTo("campeonatoId", campeonatoId)
                .findAll();
        List<Match> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Match>(lr);
    }

    public ArrayList<Team> getTeamsList() {
        realm.beginTransaction();
        RealmResults<Team> results = realm.where(Team.class)
                .findAll();
        List<Team> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Team>(lr);
    }

    public ArrayList<Temporada> getTemporadasList() {
        // Needs a selected team, otherwise it throws before the transaction.
        Integer teamId = getSelectedTeam().getId();
        realm.beginTransaction();
        RealmResults<Temporada> results = realm.where(Temporada.class)
                .equalTo("teamId", teamId)
                .findAll();
        List<Temporada> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Temporada>(lr);
    }

    public ArrayList<Temporada> getAllTemporadasList() {
        realm.beginTransaction();
        RealmResults<Temporada> results = realm.where(Temporada.class)
                .findAll();
        List<Temporada> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Temporada>(lr);
    }

    public ArrayList<Campeonato> getCampeonatosList() {
        // Needs a resolvable selected season, otherwise it throws before the transaction.
        Integer temporadaId = getSelectedTemporada().getId();
        realm.beginTransaction();
        RealmResults<Campeonato> results = realm.where(Campeonato.class)
                .equalTo("temporadaId", temporadaId)
                .findAll();
        List<Campeonato> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Campeonato>(lr);
    }

    public ArrayList<Campeonato> getCampeonatosListTemporada(Integer temporadaId) {
        realm.beginTransaction();
        RealmResults<Campeonato> results = realm.where(Campeonato.class)
                .equalTo("temporadaId", temporadaId)
                .findAll();
        List<Campeonato> lr = realm.copyFromRealm(results);
        realm.commitTransaction();
        return new ArrayList<Campeonato>(lr);
    }

    /**
     * Reads every competition without opening a transaction, unlike the list readers above it.
     */
    public ArrayList<Campeonato> getAllCampeonatosList() {
        RealmResults<Campeonato> results = realm.where(Campeonato.class).findAll();
        List<Campeonato> lr = realm.copyFromRealm(results);
        return new ArrayList<Campeonato>(lr);
    }

    public ArrayList<Player> getPlayersList() {
        Integer teamId = getSelectedTeam().getId();
        RealmResults<Player> results = realm.where(Player.class).equalTo("teamId", teamId).findAll();
        List<Player> lr = realm.copyFromRealm(results);
        return new ArrayList<Player>(lr);
    }

    public ArrayList<Action> getActionsList() {
        Integer sport = getSelectedTeam().getSportId();
        // Limited to the selected team's sport, with the two actions named JUGADOR_ENTRA and
        // JUGADOR_SURT filtered out.
        RealmResults<Action> results = realm
                .where(Action.class)
                .equalTo("sportId", sport)
                .not()
                .equalTo("name", "JUGADOR_ENTRA")
                .not()
                .equalTo("name", "JUGADOR_SURT")
                .findAll();
        List<Action> lr = realm.copyFromRealm(results);

        // An action is skipped when its reverse action is already in the list
        ArrayList<Action> acc = new ArrayList<>();
        for (Action a : lr) {
            if (a.getReverse() == null) {
                acc.add(a);
            } else if (a.getReverse() == -1) {
                acc.add(a);
            } else {
                // The result depends on query order. Example: if A (id 3, reverse 4) comes before
                // B (id 4, reverse 3), A is kept and B is dropped; in the opposite order B is kept
                // instead.
                Boolean exists = false;
                for (Action a2 : acc) {
                    if (a2.getId().equals(a.getReverse())) {
                        exists = true;
                    }
                }
                if (!exists) {
                    acc.add(a);
                }
            }
        }

        return acc;
    }

    public ArrayList<Action> getAllActionsList() {
        Integer sport = getSelectedTeam().getSportId();
        RealmResults<Action> results = realm
                .where(Action.class)
                .equalTo("sportId", sport)
                .not()
                .equalTo("name", "JUGADOR_ENTRA")
                .not()
                .equalTo("name", "JUGADOR_SURT")
                .findAll();
        List<Action> lr = realm.copyFromRealm(results);

        ArrayList<Action> acc = new ArrayList<>();
        for (Action a : lr) {
            acc.add(a);
        }

        return acc;
    }

    public ArrayList<Action> getReverse(Action action) {
        // Empty when no action has the reverse id.
        RealmResults<Action> results = realm.where(Action.class).equalTo("id", action.getReverse()).findAll();
        List<Action> lr = realm.copyFromRealm(results);
        return new ArrayList<Action>(lr);
    }

    public ArrayList<Action> getReverseFromId(Integer actionId) {
        List<Action> filteredList = new ArrayList<>();
        RealmResults<Action> results = realm.where(Action.class).equalTo("id", actionId).findAll();
        // Returns an empty list when the action is missing, has no reverse, or its reverse id
        // matches no action.
        if (results.size() > 0) {
            Action action = results.get(0);
            if (action.getReverse() != null) {
                RealmResults<Action> acts = realm.where(Action.class).equalTo("id", action.getReverse()).findAll();
                if (acts.size() > 0) {
                    filteredList = realm.copyFromRealm(acts);
                }
            }
        }
        return new ArrayList<Action>(filteredList);
    }

    public ArrayList<Action> getAction(Integer actionId) {
        RealmResults<Action> results = realm.where(Action.class).equalTo("id", actionId).findAll();
        List<Action> lr = realm.copyFromRealm(results);
        return new ArrayList<Action>(lr);
    }

    public void deleteAction(Integer actionId ) {
        final RealmResults<Action> results = realm.where(Action.class).equalTo("id", actionId).findAll();
        results.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<Action>>() {
            @Override
            public void onChange(RealmResults<Action> collection, OrderedCollectionChangeSet changeSet) {
                int[] deletions = changeSet.getDeletions();
                int deletionCount = deletions.length;
            }
        });
        // Removes every action with that id in one transaction.
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }




    public void setReverseIdToAction(Integer actionId, Integer reverseId) {
        final RealmResults<Action> results = realm.where(Action.class).equalTo("id", actionId).findAll();
        // Does nothing when no action has that id.
        if (results.size() > 0) {
            Action action = results.get(0);
            realm.beginTransaction();
            action.setReverse(reverseId);
            realm.commitTransaction();
        }
    }

    public ArrayList<Player> getPlayer(Integer playerId) {
        RealmResults<Player> results = realm.where(Player.class).equalTo("id", playerId).findAll();
        List<Player> lr = realm.copyFromRealm(results);
        return new ArrayList<Player>(lr);
    }

    public ArrayList<Temporada> getTemporada(Integer temporadaId) {
        RealmResults<Temporada> results = realm.where(Temporada.class).equalTo("id", temporadaId).findAll();
        List<Temporada> lr = realm.copyFromRealm(results);
        return new ArrayList<Temporada>(lr);
    }

    public ArrayList<Match> getMatch(Integer matchId) {
        RealmResults<Match> results = realm.where(Match.class).equalTo("id", matchId).findAll();
        List<Match> lr = realm.copyFromRealm(results);
        return new ArrayList<Match>(lr);
    }

    public void changeTeam(CharSequence teamName) {
        // Looks the team up by exact name; an unknown name does nothing.
        Team team = realm.where(Team.class).equalTo("name", teamName.toString()).findFirst();
        if (team != null) {
            try {
                // Order matters here: setSelectedTeam commits first, so setSelectedTemporada's own
                // getSelectedTeam call then resolves to the new team.
                setSelectedTeam(team.getId());
                Temporada temporada = realm.where(Temporada.class).equalTo("teamId", team.getId()).findFirst();
                // Each setter commits separately. If the team has no season or the season has no
                // competition, the NullPointerException is caught after the earlier selections
                // have already been saved, and no event is posted.
                setSelectedTemporada(temporada.getId());
                Campeonato campeonato = realm.where(Campeonato.class).equalTo("temporadaId", temporada.getId()).findFirst();
                setSelectedCompetitionToTemporada(campeonato.getId(), temporada);
                EventBus.getDefault().post(new SuccessEvent(true, Constants.SELECTED_TEAM_CHANGED));
            }catch (Exception e){
                Log.e(TAG, e.getMessage());

            }
        }
    }

    /**
     * Throws when no user is stored.
     */
    public void setUserExpirationDate(Long dataValue) {
        User user = getUser();
        realm.beginTransaction();
        user.setExpirationDate(dataValue);
        realm.commitTransaction();
    }
}
