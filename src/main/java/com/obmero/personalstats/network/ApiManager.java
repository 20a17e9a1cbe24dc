/*
 * Sends the app's REST requests through Retrofit calls obtained from ApiFactory and enqueues each
 * one asynchronously. Results go back to callers as SuccessEvent, ErrorEvent or FullInfoEvent on
 * the default EventBus, or through an ICallbacks the caller supplies. Successful bodies are stored
 * through RealmManager, and through DataManager for login and register. A full sync runs as a
 * chain: getFullInfo sets fullInfo and calls getSports, which leads on to teams, then players per
 * team, seasons per team, competitions per season, matches per competition and actions per team.
 * Each stage starts the next only when its own response counter reaches the size of the list it
 * iterates. The create and edit methods read the selected team, season or competition from
 * RealmManager, so that selection has to exist before they are called.
 */
package com.obmero.personalstats.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.util.Log;

import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.FullInfoEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.helpers.ICallbacks;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.DataManager;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Part;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.model.User;
import com.obmero.personalstats.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton whose fields are shared by every callback it enqueues. The five counters
 * and the fullInfo flag are plain instance state. Each sync stage resets its own counter to zero
 * when it starts and compares it against the size of the list it looped over. Because of this, a
 * stage started again before its earlier responses arrive counts both sets of responses together.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";
    /**
     * Created on the first getInstance call. It keeps the Context from that call for its whole
     * life.
     */
    private static ApiManager instance;
    private ProgressDialog progressDialog;
    /**
     * Set to true only by getFullInfo and not reset anywhere in this class. After one full sync,
     * every later getSports call also continues into getTeams and the rest of the chain.
     */
    private Boolean fullInfo = false;
    private String language;
    private Integer theTeam=-1;
    /**
     * Used to open the private SharedPreferences in getAuth and to look up the RealmManager and
     * DataManager instances on each use.
     */
    private Context context;
    /**
     * Response counters, one per sync stage. completedPlayers is incremented for every HTTP
     * response before the status is checked. The other four are incremented only on a successful
     * response. No counter is incremented in onFailure.
     */
    Integer completedPlayers=0;
    Integer completedSeasons=0;
    Integer completedCompetis=0;
    Integer completedMatches=0;
    Integer completedActions=0;

    /**
     * Private so that instances come only from getInstance. The device's default language code is
     * read once, here, and kept for the life of the singleton.
     */
    private ApiManager(Context context) {
        this.context = context;
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances. On
     * later calls the context argument is ignored and the first caller's context stays in use.
     */
    public static synchronized ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * Posts the credentials as a map with the keys email and password. On success the returned
     * User is handed to DataManager.saveLogin, and getFullInfo then starts the whole sync chain.
     * The login itself posts no SuccessEvent. Listeners next hear from the chain: first the sports
     * SuccessEvent, then FullInfoEvent or an ErrorEvent.
     */
    public void login(final String username, final String password) {

        HashMap<String, Object> args = new HashMap<>();
        args.put("email", username);
        args.put("password", password);

        // The Call is a raw type, so the compiler does not check the User type argument of the
        // callback. It has to match what the ApiFactory method actually returns.
        Call logInCall = ApiFactory.post().login(args);

        logInCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(response.isSuccessful()) {
                    Log.e(TAG, "Response Ok Login");
                    DataManager.getInstance(context).saveLogin(response.body());
                    getFullInfo();

                } else {
                    Log.e(TAG, "Response Error Login");
                    // A non-2xx status and a transport failure both post the same
                    // ErrorEvent(false, null). Subscribers cannot tell them apart.
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, "Response Error Login");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Reads the access token stored under Constants.ACCESS_TOKEN in the private preferences file,
     * falling back to an empty string when no token is stored. It is read again for every request,
     * so a token written between calls is used by the next request.
     */
    private String getAuth() {
        SharedPreferences sp = context.getSharedPreferences(Constants.preference_file_key, Context.MODE_PRIVATE);
        return sp.getString(Constants.ACCESS_TOKEN, "");
    }

    /**
     * Sends only the email. Nothing is stored locally. Success posts a SuccessEvent with a null
     * payload, and any failure posts an ErrorEvent.
     */
    public void forgot(final String email) {

        HashMap<String, Object> args = new HashMap<>();
        args.put("email", email);

        Call forgotCall = ApiFactory.post().forgot(args);

        forgotCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    EventBus.getDefault().post(new SuccessEvent(true, null));
                } else {
                    Log.e(TAG, "Response Error Forgot");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Forgot");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Saves the returned User through DataManager just as login does, but does not start
     * getFullInfo. The caller gets a plain SuccessEvent and has to start any sync itself.
     */
    public void register(final String name, final String email, String password) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("email", email);
        args.put("name", name);
        args.put("password", password);
        Call registerCall = ApiFactory.post().register(args);
        registerCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(response.isSuccessful()) {
                    DataManager.getInstance(context).saveLogin(response.body());
                    EventBus.getDefault().post(new SuccessEvent(true, null));
                } else {
                    Log.e(TAG, "Response Error Forgot");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, "Response Error Forgot");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Public, so it can refresh the sports list on its own. It continues into getTeams only while
     * fullInfo is true. The SuccessEvent carrying the sports list is posted before the chain
     * continues, so during a full sync listeners receive that SuccessEvent partway through.
     */
    public void getSports(){
        Log.e(TAG,"Start getSports");
        Call getSports = ApiFactory.get().getSports(getAuth());
        getSports.enqueue(new Callback<ArrayList<Sport>>() {
            @Override
            public void onResponse(Call<ArrayList<Sport>> call, Response<ArrayList<Sport>> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG,"Response Ok Sport");
                        RealmManager.getInstance(context).saveSports(response.body());
                        EventBus.getDefault().post(new SuccessEvent(true, response.body()));
                        // getFullInfo sets this flag before calling getSports. A plain getSports
                        // call made before any full sync therefore stops here.
                        if(fullInfo) {
                            getTeams();
                        }
                } else {
                    Log.e(TAG, "Response Error Sport");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Sport>> call, Throwable t) {
                Log.e(TAG, "Response Error Sport");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Stores the returned teams and makes sure a team is selected before the per-team stages run.
     * getPlayers is called on every successful response, including an empty one.
     */
    private void getTeams() {
        Call getTeams = ApiFactory.post().getTeams(getAuth());
        getTeams.enqueue(new Callback<ArrayList<Team>>() {
            @Override
            public void onResponse(Call<ArrayList<Team>> call, Response<ArrayList<Team>> response) {
                if (response.isSuccessful()) {
                    RealmManager.getInstance(context).saveTeams(response.body());
                    // A null body counts as zero teams. Example: three teams returned and no team
                    // selected yet selects the team at index 0. If a team is already selected,
                    // that selection is kept even when the new list has teams.
                    if ((response.body() != null ? response.body().size() : 0) != 0 && RealmManager.getInstance(context).getSelectedTeam()==null) {
                        RealmManager.getInstance(context).setSelectedTeam(response.body().get(0).getId());
                    }
                    else if((response.body() != null ? response.body().size() : 0) == 0){
                        EventBus.getDefault().post(new FullInfoEvent(false,null));
                    }
                    Log.d("getTeams completed","getTeams completed");
                    getPlayers();
                } else {
                    Log.e(TAG, "Response Error Teams");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Team>> call, Throwable t) {
                Log.e(TAG, "Response Error Teams");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Sends one players request per team and starts getSeasons when the counter equals the number
     * of teams. Example: three stored teams give three requests, and the third response raises
     * completedPlayers to 3. If that third response is successful, getSeasons runs.
     */
    private void getPlayers() {
        Log.d("teams count", String.valueOf(RealmManager.getInstance(context).getTeamsList().size()));
        completedPlayers=0;
        // The list comes from RealmManager after saveTeams, not from the teams response. Its size,
        // taken here, is the target the counter must reach.
        final ArrayList<Team> teams = RealmManager.getInstance(context).getTeamsList();
        for(final Team team : teams){
            Call getPlayers = ApiFactory.get().getPlayers(getAuth(),team.getId());
            getPlayers.enqueue(new Callback<ArrayList<Player>>() {
                @Override
                public void onResponse(Call<ArrayList<Player>> call, Response<ArrayList<Player>> response) {
                    // Counted before the status check, so an unsuccessful response still moves the
                    // counter toward teams.size(). Only a successful response can trigger
                    // getSeasons, though.
                    completedPlayers++;
                    if (response.isSuccessful()) {
                        RealmManager.getInstance(context).savePlayers(response.body(),team.getId());
                        // Continue the sync chain once every team has answered
                        if(completedPlayers==teams.size()) {
                            getSeasons();
                            Log.e(TAG, "getPlayers completed");
                        }
                        else{
                            Log.e(TAG, "NO FA EL GET SEASONS");
                        }
                    } else {
                        Log.e(TAG, "Response Error Players");
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Player>> call, Throwable t) {
                    Log.e(TAG, "Response Error Player");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            });
        }
    }

    /**
     * Public and callable on its own, and it still hands over to getCompetitions at the end. The
     * counter rises only on success. One unsuccessful or failed request keeps it below
     * teams.size(), so getCompetitions does not start and an ErrorEvent is posted instead.
     */
    public void getSeasons() {
        completedSeasons=0;
        final ArrayList<Team> teams = RealmManager.getInstance(context).getTeamsList();
        for(final Team team : teams) {
            Call getTemporadas = ApiFactory.get().getTemporadas(getAuth(), team.getId());
            getTemporadas.enqueue(new Callback<ArrayList<Temporada>>() {
                @Override
                public void onResponse(Call<ArrayList<Temporada>> call, Response<ArrayList<Temporada>> response) {
                    if (response.isSuccessful()) {
                        completedSeasons++;
                        // Passes the Team object so that saveSeasons can store each season under
                        // the team that was requested.
                        RealmManager.getInstance(context).saveSeasons(response.body(), team);
                        if(completedSeasons==teams.size()){
                            Log.d("getSeasons completed","getSeasons completed");
                            getCompetitions();

                        }
                        else{
                            Log.d("getSeasons completed","no fa el get getCompetitions");
                        }
                    } else {
                        Log.e(TAG, "Response Error Temporada");
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Temporada>> call, Throwable t) {
                    Log.e(TAG, "Response Error Temporada");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            });
        }
    }

    /**
     * Fetches competitions for every stored season across all teams. When the counter reaches the
     * number of seasons, it moves on to getMatches.
     */
    public void getCompetitions() {
        Log.d("start getCompetitions","start getCompetitions");
        completedCompetis=0;
        final ArrayList<Temporada> temporadas = RealmManager.getInstance(context).getAllTemporadasList();
        Log.d("start getCompetitions",String.valueOf(temporadas.size()));
        // With no seasons, the competitions and matches stages are skipped and the chain jumps
        // straight to getActions. The loop below then runs zero times, so getActions starts only
        // once.
        if (temporadas.isEmpty()) {
            getActions();
        }
        for(final Temporada temporada : temporadas) {
            // Each request carries both the team id kept on the season and the season id. Seasons
            // from different teams are fetched in the same loop.
            Call getCampeonatos = ApiFactory.get().getCompetitions(getAuth(), temporada.getTeamId(), temporada.getId());
            getCampeonatos.enqueue(new Callback<ArrayList<Campeonato>>() {
                @Override
                public void onResponse(Call<ArrayList<Campeonato>> call, Response<ArrayList<Campeonato>> response) {
                    if (response.isSuccessful()) {
                        completedCompetis++;
                        RealmManager.getInstance(context).saveCompetition(response.body(), temporada, temporada.getTeamId());
                        if(completedCompetis==temporadas.size()){
                            Log.d("getcompetis completed","getcompetis completed");
                            // Passes an empty ICallbacks because, inside the sync chain, the
                            // outcome reaches listeners through getActions' FullInfoEvent or
                            // through ErrorEvents.
                            getMatches(new ICallbacks() {
                                @Override
                                public void onResponse(String response) {

                                }

                                @Override
                                public void onError(String response) {
                                }
                            });

                        }
                        else{
                            Log.d("getcompetis completed","no fa el get matches");
                        }
                    } else {
                        Log.e(TAG, "Response Error Campeonato");
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Campeonato>> call, Throwable t) {
                    Log.e(TAG, "Response Error Campeonato");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            });
        }
    }

    /**
     * Public entry that reports through the given ICallbacks as well as the EventBus. onResponse
     * is called once, when the last competition's matches are saved or when there are no
     * competitions. onError is called once for each failed request, so several failures mean
     * several calls. getActions always follows an onResponse.
     */
    public void getMatches(final ICallbacks events) {
        Log.e(TAG,"Start get matches");
        completedMatches=0;
        final ArrayList<Campeonato> campeonatos = RealmManager.getInstance(context).getAllCampeonatosList();
        // Empty list: the callback is told of completion and the actions stage starts right away.
        // The loop then has nothing to iterate, so onResponse is not called a second time.
        if (campeonatos.isEmpty()) {
            events.onResponse("");
            getActions();
        }
        for(final Campeonato campeonato : campeonatos) {
            Call getMatches = ApiFactory.get().getMatches(getAuth(), campeonato.getTeamId(), campeonato.getId());
            getMatches.enqueue(new Callback<ArrayList<Match>>() {
                @Override
                public void onResponse(Call<ArrayList<Match>> call, Response<ArrayList<Match>> response) {
                    if (response.isSuccessful()) {
                        completedMatches++;
                        // Matches are stored under the competition they were requested for.
                        RealmManager.getInstance(context).saveMatch(response.body(), campeonato.getId());
                        if(completedMatches==campeonatos.size()) {
                            // Example: four competitions. The fourth successful response raises
                            // completedMatches to 4. The caller's onResponse runs first and
                            // getActions is enqueued afterwards.
                            events.onResponse("");
                            Log.d("getMatches completed","getMatches completed");
                            getActions();
                        }
                        else{
                            Log.d("getMatches completed","no fa el getactinos");
                        }
                    } else {
                        events.onError("");
                        Log.e(TAG, "Response Error Match");
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Match>> call, Throwable t) {
                    events.onError("");
                    Log.e(TAG, "Response Error Match");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            });
        }
    }

    /**
     * Final sync stage. It sends one request per stored team, keyed by that team's sport id, so
     * two teams of the same sport fetch the same actions twice and save them twice. When every
     * team has answered successfully, it posts FullInfoEvent(true, null). With no stored teams,
     * nothing is posted.
     */
    private void getActions() {
        Log.e(TAG,"Start get actions");
        completedActions=0;
        final ArrayList<Team> teams = RealmManager.getInstance(context).getTeamsList();
        for(final Team team : teams) {
            Call getActions = ApiFactory.get().getActions(getAuth(),team.getSportId());
            getActions.enqueue(new Callback<ArrayList<Action>>() {
                @Override
                public void onResponse(Call<ArrayList<Action>> call, Response<ArrayList<Action>> response) {
                    if (response.isSuccessful()) {
                        RealmManager.getInstance(context).saveActions(response.body(),team.getSportId());
                        completedActions++;
                        if(completedActions==teams.size()) {
                            Log.d("getActions completed","getActions completed");
                            // The only place that posts FullInfoEvent(true). Listeners take it as
                            // the end of a full sync, and createTeam also triggers it through its
                            // own getActions call.
                            EventBus.getDefault().post(new FullInfoEvent(true, null));
                        }
                        else{
                            Log.d("getActions completed","no completa el getactions");
                        }
                    } else {
                        Log.e(TAG, "Response Error Action");
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Action>> call, Throwable t) {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            });
        }

    }

    /**
     * Sets fullInfo before getSports is enqueued, so the sports callback always sees the flag and
     * continues the chain.
     */
    public void getFullInfo() {
        Log.d("getFullInfo","getFullInfo");
        fullInfo = true;
        getSports();
    }

    /**
     * Builds a multipart request with an optional image, a name and a sport id. On success, the
     * chain is: save and select the new team, fetch its actions, then createTemporada with the
     * given season name. createTemporada then goes on to createCampeonato when campeonato is
     * non-null.
     */
    public void createTeam(String name, Integer selectedSport, String selectedImagePath, final String temporada, final String campeonato) {
            MultipartBody.Part body = null;
        // An empty path leaves the image part null, so the request goes out with only the name and
        // sport parts.
        if (!"".equals(selectedImagePath)) {
            File file = new File(selectedImagePath);
            Log.d("imagesize",String.valueOf(file.length()));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        RequestBody mname = RequestBody.create(MediaType.parse("text/plain"), name);
        // The sport id is sent as its decimal text in a form part, like the name.
        RequestBody msport = RequestBody.create(
                MediaType.parse("multipart/form-data"), Integer.toString(selectedSport));
        Call createTeam = ApiFactory.get().createTeam(getAuth(),body,mname,msport);

        createTeam.enqueue(new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        ArrayList<Team> saved = new ArrayList<>();
                        saved.add(response.body());
                        RealmManager.getInstance(context).saveTeams(saved);
                        RealmManager.getInstance(context).setSelectedTeam(response.body().getId());
                        // getActions and createTemporada are enqueued one after the other and run
                        // independently. The FullInfoEvent from getActions and the SuccessEvent
                        // from the season chain can arrive in either order.
                        getActions();
                        createTemporada(temporada, campeonato);
                    } else {
                        // A successful response with an empty body posts success without storing a
                        // team or creating a season.
                        EventBus.getDefault().post(new SuccessEvent(true, null));
                    }

                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }


        });
    }

    /**
     * Requires a selected team, whose id is read when the request is built. The new season is
     * stored under the team selected at response time and then becomes the selected season. With a
     * null campeonato, the chain ends with a SuccessEvent carrying the season. Otherwise it
     * continues to createCampeonato.
     */
    public void createTemporada(String name, final String campeonato){

        Call createTemporada = ApiFactory.get().createTemporada(getAuth(),RealmManager.getInstance(context).getSelectedTeam().getId(),name);
        createTemporada.enqueue(new Callback<Temporada>() {
            @Override
            public void onResponse(Call<Temporada> call, Response<Temporada> response) {
                if(response.isSuccessful()) {
                    ArrayList<Temporada> saved = new ArrayList<>();
                    saved.add(response.body());
                    RealmManager.getInstance(context).saveSeasons(saved, RealmManager.getInstance(context).getSelectedTeam());
                    // Has to happen before createCampeonato, which reads the selected season both
                    // to build its request and to save its result.
                    RealmManager.getInstance(context).setSelectedTemporada(response.body().getId());
                    if (campeonato == null) {
                        EventBus.getDefault().post(new SuccessEvent(true, response.body()));
                    } else {
                        createCampeonato(campeonato);
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Temporada> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Creates a competition in the selected season, stores it under that season and its team id,
     * and selects it. A later createMatch sends this selection as its competition.
     */
    public void createCampeonato(String name){
        Call createCampeonato = ApiFactory.get().createCampeonato(getAuth(),RealmManager.getInstance(context).getSelectedTemporada().getId(),name);
        createCampeonato.enqueue(new Callback<Campeonato>() {
            @Override
            public void onResponse(Call<Campeonato> call, Response<Campeonato> response) {
                if(response.isSuccessful()) {
                    ArrayList<Campeonato> saved = new ArrayList<>();
                    saved.add(response.body());
                    RealmManager.getInstance(context).saveCompetition(saved, RealmManager.getInstance(context).getSelectedTemporada(),RealmManager.getInstance(context).getSelectedTemporada().getTeamId());
                    RealmManager.getInstance(context).setSelectedCompetition(response.body().getId());
                    EventBus.getDefault().post(new SuccessEvent(true, ""));
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Campeonato> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Deletes on the server first and locally only after a successful response. A reverseId of -1
     * means there is nothing more to delete. Otherwise the reverse is deleted in a second request,
     * and SuccessEvent "deleted" is posted only once that one succeeds. If the second request
     * fails, the first action has already been removed on both sides.
     */
    public void deleteAction(final Integer actionId, final Integer reverseId){
        Call deleteAction = ApiFactory.get().deleteAction("actions/" + actionId,getAuth());
        deleteAction.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    RealmManager.getInstance(context).deleteAction(actionId);
                    // Also delete the reverse action, if there is one
                    if(reverseId!=-1){
                        Call deleteAction = ApiFactory.get().deleteAction("actions/" + String.valueOf(reverseId),getAuth());
                        deleteAction.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if(response.isSuccessful()) {
                                    RealmManager.getInstance(context).deleteAction(reverseId);
                                    EventBus.getDefault().post(new SuccessEvent(true,"deleted"));
                                } else {
                                    Log.e(TAG, "Response Error Action");
                                    EventBus.getDefault().post(new ErrorEvent(false, null));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e(TAG, "Response Error Action");
                                EventBus.getDefault().post(new ErrorEvent(false, null));
                            }
                        });
                    }
                    else {
                        EventBus.getDefault().post(new SuccessEvent(true,"deleted"));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Builds a JSON action. type is 1 with a value and 0 without, and score and contra are sent
     * only with a value. On success, hasReverse triggers a second call that creates the reverse.
     * Trace: ("Goal", c, true, "Own goal", true, 1, false, -1) posts Goal with contra false. If
     * the reply id is 42, the code calls itself with id 42, which posts "Own goal", contra true,
     * reverse 42. That reply, say id 43, leads to setReverseIdToAction(reply's reverse, 43) and
     * SuccessEvent "added".
     */
    public void createAction(final String name,final String color, final Boolean hasReverse, final String reverseName, Boolean hasValue,Integer value,Boolean contra, final Integer id) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        // Using hasValue here and below keeps type, score and contra consistent: a valueless
        // action sends type 0 and neither score nor contra.
        jsonParams.put("type", hasValue?1:0);
        if(hasValue){
            jsonParams.put("score", value);
            jsonParams.put("contra", contra);
        }
        // Every action created here is sent with player set to true, and the sport is taken from
        // the currently selected team.
        jsonParams.put("player", true);
        jsonParams.put("name", name);
        jsonParams.put("color", color);
        jsonParams.put("sport_id", RealmManager.getInstance(context).getSelectedTeam().getSportId());
        // An id other than -1 means this action is the reverse of that action
        if(id!=-1 ){
            jsonParams.put("reverse", id);
            if(hasValue){
                // The reverse gets the opposite contra of the action it mirrors. This is applied
                // inside the reverse call, so the caller passes the original flag.
                jsonParams.put("contra", !contra);
            }
            // Replaces the name put earlier, so the reverse is saved under reverseName while the
            // caller still passes the original name.
            jsonParams.put("name", reverseName);
        }
        // The map is serialized with org.json and sent as a UTF-8 JSON body rather than as form
        // fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call createAction = ApiFactory.get().createAction(getAuth(), body);
        createAction.enqueue(new Callback<Action>() {
            @Override
            public void onResponse(Call<Action> call, Response<Action> response) {
                if(response.isSuccessful()) {
                    ArrayList<Action> saved = new ArrayList<>();
                    saved.add(response.body());
                    RealmManager.getInstance(context).saveActions(saved, RealmManager.getInstance(context).getSelectedTeam().getSportId());
                    if(hasReverse){
                        // Passes hasReverse false, so the reverse call cannot create a third
                        // action. Passing the new id makes that call take the reverse branch
                        // above.
                        createAction(name, color, false, reverseName, hasValue, value, contra,response.body().getId());
                    }
                    else {
                        if(id!=-1){
                            // Reached only in the reverse call, where id is the original action's
                            // id. It links the two stored actions using the reverse value and id
                            // from the server's reply.
                            RealmManager.getInstance(context).setReverseIdToAction(response.body().getReverse(),response.body().getId());
                        }
                        EventBus.getDefault().post(new SuccessEvent(true, "added"));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Action> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Sends the edited action, then reconciles its reverse unless editingReverse is set. A value
     * of null or -10000 leaves both score and contra out of the body. type is sent as given rather
     * than derived from the value.
     */
    public void editAction(final Integer id, final String name, final String color,  final Integer value, final Boolean contra, final String reverseName,final Integer type, final Boolean editingReverse) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("type", type);
        if(value!=null && value!=-10000){
            jsonParams.put("contra", contra);
            jsonParams.put("score", value);
        }
        jsonParams.put("color", color);
        jsonParams.put("player", true);
        jsonParams.put("name", name);
        jsonParams.put("sport_id", RealmManager.getInstance(context).getSelectedTeam().getSportId());
        Action reverse = null;
        // The stored reverse of this action is the first result of getReverseFromId. The same
        // lookup is repeated after the response, because the store may have changed by then.
        if(RealmManager.getInstance(context).getReverseFromId(id).size()>0){
            reverse = RealmManager.getInstance(context).getReverseFromId(id).get(0);
        }
        Boolean hasReverse = false;
        // A non-null reverseName is how callers ask for a reverse to exist. Null asks for any
        // existing reverse to be removed.
        if(reverseName!=null){
            hasReverse= true;
        }
        // The reverse link is sent only when a reverse is both requested and already stored. A new
        // reverse is linked later, through createAction.
        if(hasReverse && reverse!=null){
            jsonParams.put("reverse", reverse.getId());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call editAction = ApiFactory.get().editAction("actions/"+id,getAuth(), body);
        editAction.enqueue(new Callback<Action>() {
            @Override
            public void onResponse(Call<Action> call, Response<Action> response) {
                if(response.isSuccessful()) {
                    ArrayList<Action> saved = new ArrayList<>();
                    saved.add(response.body());
                    RealmManager.getInstance(context).saveActions(saved, RealmManager.getInstance(context).getSelectedTeam().getSportId());
                    // Bring the reverse action in line with the edited one
                    if(!editingReverse) {
                        Boolean hasReverse = false;
                        if(reverseName!=null){
                            hasReverse= true;
                        }
                        Action reverse = null;
                        if( RealmManager.getInstance(context).getReverseFromId(id).size()>0){
                            reverse = RealmManager.getInstance(context).getReverseFromId(id).get(0);
                        }
                        if(!hasReverse && reverse!=null){
                            // A reverse is stored but no longer wanted. It is deleted with -1 as
                            // reverseId, so deleteAction stops after one request.
                            deleteAction(reverse.getId(),-1);
                        }
                        else if(hasReverse && reverse!=null){
                            // Keeps the pair in step: the reverse takes reverseName, the same
                            // color, value and type, and the opposite contra. The original name is
                            // passed as its reverseName so that the reverse keeps the pairing.
                            editAction(reverse.getId(),reverseName,color,value,!contra,name,type,true);
                        }
                        else if( hasReverse && reverse==null){
                            // A reverse is wanted but none is stored, so one is created with this
                            // action's id as its reverse target. createAction then flips contra
                            // and uses reverseName as the name. hasValue is recomputed with the
                            // same null and -10000 test used for the body.
                            createAction(reverseName,color,false,reverseName,value!=null && value!=-10000,value,contra,id);
                        }
                        else {
                            // No reverse is wanted and none exists, so the edit is complete.
                            EventBus.getDefault().post(new SuccessEvent(true, "added"));
                        }
                    }
                    else {
                        EventBus.getDefault().post(new SuccessEvent(true, "added"));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Action> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Each entry of players must hold a Player under "player" and an Integer status under
     * "status". Each entry becomes an alineacio entry with playerId and status. The request also
     * carries the selected team and competition ids, which must both be set before the call.
     */
    public void createMatch(String name,String observations, Boolean isLocal, List<Map<String, Object>> players) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        List<Map<String, Object>>  alineacio = new ArrayList<>();
        for(Map<String, Object> status: players){
            Player player = (Player) status.get("player");
            Integer statusInt = (Integer) status.get("status");
            Map<String, Object> jsonParamsAl = new ArrayMap<>();
            jsonParamsAl.put("playerId",player.getId());
            jsonParamsAl.put("status",statusInt);
            alineacio.add(jsonParamsAl);
        }
        jsonParams.put("teamId",RealmManager.getInstance(context).getSelectedTeam().getId());
        jsonParams.put("competition",RealmManager.getInstance(context).getSelectedCompetition().getId());
        // The Boolean is sent as the number 1 or 0 rather than as a JSON boolean.
        if (isLocal){
            jsonParams.put("local", 1);
        }
        else{
            jsonParams.put("local", 0);
        }
        jsonParams.put("rival", name);
        jsonParams.put("observacions", observations);
        jsonParams.put("alineacio", alineacio);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call createMatch = ApiFactory.get().createMatch(getAuth(), body);
        createMatch.enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        ArrayList<Match> saved = new ArrayList<>();
                        saved.add(response.body());
                        // Stored under the competition id selected when the response arrives, and
                        // the new Match is passed to listeners in the SuccessEvent.
                        RealmManager.getInstance(context).saveMatch(saved, RealmManager.getInstance(context).getSelectedCompetitionId());
                        EventBus.getDefault().post(new SuccessEvent(true, response.body()));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Match> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Multipart create for a player in the selected team, with an optional image sent when the
     * path is non-empty. The number is sent as text, exactly as given. A successful reply with a
     * body is stored under the selected team. A successful reply with an empty body posts an
     * ErrorEvent.
     */
    public void createPlayer(String name, String number, String selectedImagePath) {
        MultipartBody.Part body = null;
        if (!"".equals(selectedImagePath)) {
            File file = new File(selectedImagePath);
            Log.d("imagesize",String.valueOf(file.length()));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        RequestBody mname = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody mnumber = RequestBody.create(MediaType.parse("text/plain"), number);
        RequestBody team = RequestBody.create(
                MediaType.parse("multipart/form-data"), Integer.toString(RealmManager.getInstance(context).getSelectedTeam().getId()));
        Call createPlayer = ApiFactory.get().createPlayer(getAuth(),body,mname,mnumber,team);

        createPlayer.enqueue(new Callback<Player>() {
            @Override
            public void onResponse(Call<Player> call, Response<Player> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        ArrayList<Player> saved = new ArrayList<>();
                        saved.add(response.body());
                        RealmManager.getInstance(context).savePlayers(saved,RealmManager.getInstance(context).getSelectedTeam().getId());
                    } else {
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }

                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Player> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }


        });
    }

    /**
     * Multipart edit of one player at the path player/ followed by its id. Alongside the name,
     * number and selected team id, it sends the text PUT as a separate part. The image part is
     * included only for a non-empty path. On success the reply is stored and sent to listeners in
     * a SuccessEvent. An empty body posts an ErrorEvent.
     */
    public void editPlayer(Integer playerId,String name, String number, String selectedImagePath) {
        MultipartBody.Part body = null;
        if (!"".equals(selectedImagePath)) {
            File file = new File(selectedImagePath);
            Log.d("imagesize",String.valueOf(file.length()));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        RequestBody mname = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody mnumber = RequestBody.create(MediaType.parse("text/plain"), number);
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "PUT");
        RequestBody team = RequestBody.create(
                MediaType.parse("multipart/form-data"), Integer.toString(RealmManager.getInstance(context).getSelectedTeam().getId()));
        Call editPlayer = ApiFactory.get().editPlayer("player/"+playerId,getAuth(),body,mname,mnumber,method,team);

        editPlayer.enqueue(new Callback<Player>() {
            @Override
            public void onResponse(Call<Player> call, Response<Player> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        ArrayList<Player> saved = new ArrayList<>();
                        saved.add(response.body());
                        RealmManager.getInstance(context).savePlayers(saved,RealmManager.getInstance(context).getSelectedTeam().getId());
                        EventBus.getDefault().post(new SuccessEvent(true, response.body()));
                    } else {
                        EventBus.getDefault().post(new ErrorEvent(false, null));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Player> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }


        });

    }

    /**
     * Edits the selected team at the path team/ followed by its id. The sport part is always the
     * team's current sport id, so this method changes only the name and, optionally, the image.
     * Like editPlayer, it adds a PUT text part.
     */
    public void editTeam(String name, String selectedImagePath) {
        MultipartBody.Part body = null;
        if (!"".equals(selectedImagePath)) {
            File file = new File(selectedImagePath);
            Log.d("imagesize",String.valueOf(file.length()));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }
        RequestBody mname = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "PUT");
        RequestBody msport = RequestBody.create(
                MediaType.parse("multipart/form-data"), Integer.toString(RealmManager.getInstance(context).getSelectedTeam().getSportId()));
        Call editTeam = ApiFactory.get().editTeam("team/"+RealmManager.getInstance(context).getSelectedTeam().getId(),getAuth(),body,mname,method,msport);

        editTeam.enqueue(new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        ArrayList<Team> saved = new ArrayList<>();
                        saved.add(response.body());
                        RealmManager.getInstance(context).saveTeams(saved);
                        EventBus.getDefault().post(new SuccessEvent(true, response.body()));
                    }
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }


        });

    }

    /**
     * Asks for stats by player id, with a fixed form content type and the scope text "player". The
     * returned matches go through the one-argument saveMatch, unlike the sync, which passes a
     * competition id. Listeners receive SuccessEvent "statsOk".
     */
    public void getPlayerStats(Integer playerId) {
        Call getPlayerStats = ApiFactory.get().getPlayerStats(getAuth(), "application/x-www-form-urlencoded", playerId, "player");
        getPlayerStats.enqueue(new Callback<ArrayList<Match>>() {
            @Override
            public void onResponse(Call<ArrayList<Match>> call, Response<ArrayList<Match>> response) {
                if (response.isSuccessful()) {
                    RealmManager.getInstance(context).saveMatch(response.body());
                    EventBus.getDefault().post(new SuccessEvent(true, "statsOk"));
                    Log.e(TAG, "Response ok stats");
                } else {
                    Log.e(TAG, "Response Error Match");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Match>> call, Throwable t) {
                Log.e(TAG, "Response Error Match");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Same flow as getPlayerStats, but scoped to the selected team's id with the scope text
     * "team". A team must be selected before the call.
     */
    public void getTeamStats() {
        Call getTeamStats = ApiFactory.get().getTeamStats(getAuth(), "application/x-www-form-urlencoded", RealmManager.getInstance(context).getSelectedTeam().getId(), "team");
        getTeamStats.enqueue(new Callback<ArrayList<Match>>() {
            @Override
            public void onResponse(Call<ArrayList<Match>> call, Response<ArrayList<Match>> response) {
                if (response.isSuccessful()) {
                    RealmManager.getInstance(context).saveMatch(response.body());
                    EventBus.getDefault().post(new SuccessEvent(true, "statsOk"));
                    Log.e(TAG, "Response ok stats");
                } else {
                    Log.e(TAG, "Response Error Match");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Match>> call, Throwable t) {
                Log.e(TAG, "Response Error Match");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * The reply is a single Match, wrapped in a one-element list so that it can go through the
     * same list-based saveMatch as the other stats calls.
     */
    public void getMatchStats(Integer matchId) {
        Call getMatchStats = ApiFactory.get().getMatchStats(getAuth(), "application/x-www-form-urlencoded", matchId, "match");
        getMatchStats.enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                if (response.isSuccessful()) {
                    ArrayList<Match> saved = new ArrayList<Match>();
                    saved.add(response.body());
                    RealmManager.getInstance(context).saveMatch(saved);
                    EventBus.getDefault().post(new SuccessEvent(true, "statsOk"));
                    Log.e(TAG, "Response ok stats");
                } else {
                    Log.e(TAG, "Response Error Match");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<Match> call, Throwable t) {
                Log.e(TAG, "Response Error Match");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Posts one recorded action value for a match. The path and the body both carry the match and
     * action ids. The player key is omitted when player is null, while time, part and seconds are
     * always sent. Success posts SuccessEvent "postAction", which editMatchStartTime also posts,
     * so the payload does not say which call finished.
     */
    public void postActionValue(Integer matchId, Integer actionId,Integer player, Integer part,String time, Integer seconds) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        if(player!=null){
            jsonParams.put("player", player);
        }
        jsonParams.put("time", time);
        jsonParams.put("part", part);
        jsonParams.put("seconds", seconds);
        jsonParams.put("actionId", actionId);
        jsonParams.put("matchId", matchId);
        String path = "match/"+matchId+"/actions/"+actionId+"/value";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call postActionValue = ApiFactory.get().postActionValue(path, getAuth(), body);
        postActionValue.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    EventBus.getDefault().post(new SuccessEvent(true, "postAction"));
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Reports only through the given ICallbacks; nothing is posted on the EventBus. The part
     * number is always sent, and each time is added only when it is set.
     */
    public void postPart(Integer matchId, Part part, final ICallbacks events) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("matchId", matchId);
        jsonParams.put("part", part.getPart());
        // -1 marks a time that is not set
        if(part.getStartTime() != -1) {
            jsonParams.put("startTime", part.getStartTime());
        }
        if(part.getEndTime() != -1) {
            jsonParams.put("endTime", part.getEndTime());
        }
        String path = "match/"+matchId+"/parts";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call postPart = ApiFactory.get().postPart(path, getAuth(), body);
        postPart.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    events.onResponse("");
                } else {
                    Log.e(TAG, "Response Error Action");
                    events.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                events.onError("");
            }
        });
    }

    /**
     * Sends start_time to match/ followed by the match id, together with the selected team's id.
     * Listeners get SuccessEvent "postAction" on success and ErrorEvent otherwise.
     */
    public void editMatchStartTime(Integer matchId, Long startTime) {
        Map<String, Object> jsonParams;
        jsonParams = new ArrayMap<>();
        jsonParams.put("start_time", startTime);
        jsonParams.put("teamId", RealmManager.getInstance(context).getSelectedTeam().getId());
        String path = "match/"+matchId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call editMatch = ApiFactory.get().editMatchStartTime(path, getAuth(), body);
        editMatch.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    EventBus.getDefault().post(new SuccessEvent(true, "postAction"));
                } else {
                    Log.e(TAG, "Response Error Action");
                    EventBus.getDefault().post(new ErrorEvent(false, null));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                EventBus.getDefault().post(new ErrorEvent(false, null));
            }
        });
    }

    /**
     * Sends the final duration as temps to the same match path used by editMatchStartTime, with
     * the selected team id. The outcome goes only to the given callbacks.
     */
    public void editMatchFinalDuration(Integer matchId, Integer duration, final ICallbacks events) {
        Map<String, Object> jsonParams;
        jsonParams = new ArrayMap<>();
        jsonParams.put("temps", duration);
        jsonParams.put("teamId", RealmManager.getInstance(context).getSelectedTeam().getId());
        String path = "match/"+matchId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call editMatch = ApiFactory.get().editMatchFinalDuration(path, getAuth(), body);
        editMatch.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    events.onResponse("");
                } else {
                    Log.e(TAG, "Response Error Action");
                    events.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                events.onError("");
            }
        });
    }

    /**
     * Sends the score text as resultat to the match path, along with the selected team id. Success
     * and failure are reported only through the supplied ICallbacks.
     */
    public void editMatchMarcador(Integer matchId, String result, final ICallbacks events) {
        Map<String, Object> jsonParams;
        jsonParams = new ArrayMap<>();
        jsonParams.put("resultat", result);
        jsonParams.put("teamId", RealmManager.getInstance(context).getSelectedTeam().getId());
        String path = "match/"+matchId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call editMatch = ApiFactory.get().editMatchMarcador(path, getAuth(), body);
        editMatch.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    events.onResponse("");
                } else {
                    Log.e(TAG, "Response Error Action");
                    events.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                events.onError("");
            }
        });
    }

    /**
     * Sets one player's status in a match. The match and player ids appear only in the path, and
     * the body holds just the status. The outcome is reported through the callbacks.
     */
    public void postPlayerStatus(Integer matchId, Integer id, Integer status, final ICallbacks events) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("status", status);
        String path = "match/" + matchId + "/player/" + id + "/status";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call postPlayerStatus = ApiFactory.get().postPlayerStatus(path, getAuth(), body);
        postPlayerStatus.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("tg", response.body().toString());
                    events.onResponse("");
                } else {
                    Log.e(TAG, "Response Error Action");
                    events.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                events.onError("");
            }
        });
    }

    /**
     * Sends the timestamp as expirationDate to the user path and reports through the callbacks.
     * Nothing is stored locally, so any local copy of the user is left as it was.
     */
    public void editUserExpirationDate(Long timestamp, final ICallbacks events) {
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("expirationDate", timestamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        Call editUserExpirationDate = ApiFactory.get().editUserExpirationDate("user", getAuth(), body);
        editUserExpirationDate.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("tg",response.body().toString());
                    events.onResponse("");
                } else {
                    Log.e(TAG, "Response Error Action");
                    events.onError("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Response Error Action");
                events.onError("");
            }
        });
    }


}
