/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method builds one request
 * and returns an unstarted Call. The caller must execute or enqueue that Call to get the response,
 * either converted to a model type or as a raw ResponseBody. No session is kept here: every method
 * except login, register and forgot takes the Authorization header value as an argument. Requests
 * aimed at a single record take their path as an @Url argument, which Retrofit resolves against
 * the instance's base URL, so callers build those paths, ids included.
 */
package com.obmero.personalstats.network;

import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The account calls send an untyped HashMap body, so its keys and values are whatever the
     * caller puts in, serialized by the converter configured on the Retrofit instance. forgot
     * returns the raw body without parsing.
     */
    @POST("login")
    Call<User> login(@Body HashMap<String, Object> request);

    @POST("register")
    Call<User> register(@Body HashMap<String, Object> request);

    @POST("forgot")
    Call<ResponseBody> forgot(@Body HashMap<String, Object> request);

    /**
     * Retrofit skips a header whose argument is null, so a null token sends the request without
     * Authorization instead of failing before the call.
     */
    @GET("team")
    Call<ArrayList<Team>> getTeams(@Header("Authorization") String authToken);

    @GET("sport")
    Call<ArrayList<Sport>> getSports(@Header("Authorization") String authToken);

    /**
     * The file part carries its own form name and content type. The text fields are RequestBody
     * parts, so the caller sets their media type. Retrofit skips a null part, so passing a null
     * file sends the player without an image.
     */
    @Multipart
    @POST("player")
    Call<Player> createPlayer(@Header("Authorization") String authToken,
                                                @Part MultipartBody.Part file,
                                                @Part("name") RequestBody name,
                                                @Part("number") RequestBody number,
                                                @Part("team_id") RequestBody teamId);

    /**
     * Sent as a multipart POST to a caller-built path. The requested operation travels only in the
     * _method part, whose value the caller supplies, next to the same fields as createPlayer.
     */
    @Multipart
    @POST
    Call<Player> editPlayer(@Url String url, @Header("Authorization") String authToken,
                              @Part MultipartBody.Part file,
                              @Part("name") RequestBody name,
                              @Part("number") RequestBody number,
                              @Part("_method") RequestBody method,
                              @Part("team_id") RequestBody teamId);

    /**
     * Retrofit omits a null Integer query value, so getPlayers(token, null) requests plain
     * "player" with no t filter.
     */
    @GET("player")
    Call<ArrayList<Player>> getPlayers(@Header("Authorization") String authToken, @Query("t") Integer teamId);

    @Multipart
    @POST("team")
    Call<Team> createTeam(@Header("Authorization") String authToken,
                          @Part MultipartBody.Part file,
                          @Part("name") RequestBody name,
                          @Part("sport_id") RequestBody sportId);

    /**
     * Mirrors editPlayer for teams, with sport_id in place of number and team_id.
     */
    @Multipart
    @POST
    Call<Team> editTeam(@Url String url, @Header("Authorization") String authToken,
                          @Part MultipartBody.Part file,
                          @Part("name") RequestBody name,
                          @Part("_method") RequestBody method,
                          @Part("sport_id") RequestBody sportId);

    /**
     * Either filter may be null and is then omitted, for example teamId 3 with seasonId null
     * becomes competitions?t=3.
     */
    @GET("competitions")
    Call<ArrayList<Campeonato>> getCompetitions(@Header("Authorization") String authToken,@Query("t") Integer teamId, @Query("s") Integer seasonId );

    /**
     * Form-encoded body. Retrofit leaves a null Integer or String field out of the body.
     */
    @FormUrlEncoded
    @POST("competitions")
    Call<Campeonato> createCampeonato(@Header("Authorization") String authToken,
                                 @Field("season_id") Integer seasonId,
                                 @Field("name") String campName);

    @GET("seasons")
    Call<ArrayList<Temporada>> getTemporadas(@Header("Authorization") String authToken,@Query("t") Integer teamId );

    @FormUrlEncoded
    @POST("seasons")
    Call<Temporada> createTemporada(@Header("Authorization") String authToken,
                                 @Field("team_id") Integer teamId,
                                 @Field("name") String name);

    /**
     * The c query carries the competition id, and t the team id, each omitted when null.
     */
    @GET("match")
    Call<ArrayList<Match>> getMatches(@Header("Authorization") String authToken,@Query("t") Integer teamId,@Query("c") Integer compId );

    @GET("actions")
    Call<ArrayList<Action>> getActions(@Header("Authorization") String authToken, @Query("sport_id") Integer sportId);

    /**
     * The RequestBody is sent as built, so the caller fixes its content and media type. The same
     * holds for every RequestBody method below.
     */
    @POST("actions")
    Call<Action> createAction(@Header("Authorization") String authToken,
                              @Body RequestBody requestBody);
    @DELETE
    Call<ResponseBody> deleteAction(@Url String url,
                              @Header("Authorization") String authToken);

    @PUT
    Call<Action> editAction(@Url String url,
                            @Header("Authorization") String authToken,
                            @Body RequestBody actionParams);


    @POST("match")
    Call<Match> createMatch(@Header("Authorization") String authToken,
                            @Body RequestBody requestBody);

    @PUT
    Call<ResponseBody> editMatchStartTime(@Url String url,
                            @Header("Authorization") String authToken,
                            @Body RequestBody body);

    @PUT
    Call<ResponseBody> editMatchMarcador(@Url String url,
                            @Header("Authorization") String authToken,
                            @Body RequestBody body);

    @PUT
    Call<ResponseBody> editMatchFinalDuration(@Url String url,
                            @Header("Authorization") String authToken,
                            @Body RequestBody body);

    /**
     * postPart, postActionValue and postPlayerStatus share one shape: a POST of a caller-built
     * body to a caller-built path, returning the raw ResponseBody, which the caller has to read or
     * close.
     */
    @POST
    Call<ResponseBody> postPart(@Url String url,
                                           @Header("Authorization") String authToken,
                                           @Body RequestBody requestBody);

    @POST
    Call<ResponseBody> postActionValue(@Url String url,
                                @Header("Authorization") String authToken,
                                @Body RequestBody requestBody);

    @POST
    Call<ResponseBody> postPlayerStatus(@Url String url,
                                           @Header("Authorization") String authToken,
                                           @Body RequestBody requestBody);

    /**
     * Same shape as the match PUTs, but the response body is left unparsed.
     */
    @PUT
    Call<ResponseBody> editUserExpirationDate(@Url String url,
                                 @Header("Authorization") String authToken,
                                 @Body RequestBody requestBody);



    /**
     * The three stats calls hit the same "stats" endpoint and differ only in the id query key and
     * the type value. A match query is parsed as one Match, while player and team queries are
     * parsed as lists of Match. Content-Type is passed as a header even though a GET carries no
     * body.
     */
    @GET("stats")
    Call<Match> getMatchStats(@Header("Authorization") String authToken,
                              @Header("Content-Type") String contentType,
                              @Query("matchId") Integer matchId,
                              @Query("type") String type);
    @GET("stats")
    Call<ArrayList<Match>> getPlayerStats(@Header("Authorization") String authToken,
                                          @Header("Content-Type") String contentType,
                                          @Query("playerId") Integer playerId,
                                          @Query("type") String type);

    @GET("stats")
    Call<ArrayList<Match>> getTeamStats(@Header("Authorization") String authToken,
                             @Header("Content-Type") String contentType,
                             @Query("teamId") Integer teamId,
                             @Query("type") String type);
}
