/*
 * Runs the main screen: a toolbar, a side drawer and a bottom bar whose selections all feed one
 * handler that swaps fragments into R.id.content and shows just the one options-menu item that
 * belongs to the shown fragment. Team data comes from the RealmManager singleton: the drawer lists
 * every team except the selected one, and its header shows the selected team. While resumed, the
 * activity receives SuccessEvent posts from EventBus, which either rebuild that team list or react
 * to a team change. onCreate shows the first fragment before the options menu exists, so
 * onCreateOptionsMenu sets the visibility that fragment needs.
 */
package com.obmero.personalstats.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.obmero.personalstats.R;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.fragments.ActionsFragment;
import com.obmero.personalstats.fragments.PartidosFragment;
import com.obmero.personalstats.fragments.PlayersFragment;
import com.obmero.personalstats.fragments.TeamFragment;
import com.obmero.personalstats.helpers.BottomNavigationViewHelper;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.utils.Constants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both listener interfaces declare onNavigationItemSelected(MenuItem) with the same signature, so
 * drawer taps and bottom-bar taps reach the same method.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    BottomNavigationView bottomNavigationView;

    /**
     * Set in onCreateOptionsMenu and null before that; onBackPressed, onNavigationItemSelected and
     * the createMatch dialog use it without a check, so they assume the menu is already created.
     */
    private Menu mOptionsMenu;
    /**
     * Every team entry that setTeamsToMenu adds gets this same id, so the id shows only that a
     * team was picked, not which one.
     */
    private static final int MENU_TEAM = 111;


    /**
     * The only back-stack name viewFragment ever adds; its listener pops back to and including
     * this entry.
     */
    private static final String FRAGMENT_INICI = "FRAGMENT_INICI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bottomNavigationView = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer indicator match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        RealmManager realmManager = RealmManager.getInstance(this);
        ArrayList<Team> teams = realmManager.getTeamsList();
        // setTeamsToMenu ends by calling loadTeamOnDrawer, so this call also fills the drawer
        // header.
        setTeamsToMenu(teams);

        // At this point mOptionsMenu is still null, so goToFirst only adds the fragment.
        goToFirst();

    }

    /**
     * Shows the matches fragment, which is the start screen, and shows the match item when the
     * menu exists; it is also used after a team change and on a header tap.
     */
    private void goToFirst(){
        addFragment(PartidosFragment.class, null);
        if (mOptionsMenu != null) {
            mOptionsMenu.findItem(R.id.match_settings).setVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // With the support library this pops the back stack at once, or finishes the activity
            // if the stack is empty, so the lookup below sees the fragment that was revealed.
            super.onBackPressed();
            // Every addFragment call is pushed onto the stack, including the first one, so backing
            // out of the first fragment can leave this null; then no branch matches and the items
            // keep their old visibility.
            Fragment frag = fragmentManager.findFragmentById(R.id.content);

            // Visibility follows the fragment in R.id.content that super.onBackPressed() revealed
            // by popping the stack. A fragment of any other type leaves the items as they are.
            MenuItem actionsSettings = mOptionsMenu.findItem(R.id.action_settings); //Actions
            MenuItem matchSettings = mOptionsMenu.findItem(R.id.match_settings); //Matches
            MenuItem playerSettings = mOptionsMenu.findItem(R.id.player_settings); //Players
            MenuItem teamSettings = mOptionsMenu.findItem(R.id.team_settings); //Team
            // Example: going Matches, then Players, then Back reveals PartidosFragment, so only
            // match_settings ends up visible.
            if(frag instanceof  ActionsFragment){
                actionsSettings.setVisible(true);
                matchSettings.setVisible(false);
                playerSettings.setVisible(false);
                teamSettings.setVisible(false);
            }
            else if(frag instanceof  PartidosFragment){
                actionsSettings.setVisible(false);
                matchSettings.setVisible(true);
                playerSettings.setVisible(false);
                teamSettings.setVisible(false);
            }
            else if(frag instanceof  PlayersFragment){
                actionsSettings.setVisible(false);
                matchSettings.setVisible(false);
                playerSettings.setVisible(true);
                teamSettings.setVisible(false);
            }
            else if(frag instanceof  TeamFragment){
                actionsSettings.setVisible(false);
                matchSettings.setVisible(false);
                playerSettings.setVisible(false);
                teamSettings.setVisible(true);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        mOptionsMenu = menu;
        MenuItem actionsSettings = mOptionsMenu.findItem(R.id.action_settings);
        MenuItem matchSettings = mOptionsMenu.findItem(R.id.match_settings);
        MenuItem playerSettings = mOptionsMenu.findItem(R.id.player_settings);
        MenuItem teamSettings = mOptionsMenu.findItem(R.id.team_settings);
        actionsSettings.setVisible(false);
        // Only the match item starts visible, because goToFirst put PartidosFragment in place
        // during onCreate.
        matchSettings.setVisible(true);
        playerSettings.setVisible(false);
        teamSettings.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Unlike editAction, no actionId extra is set, so EditActionActivity opens with no
            // action to edit.
            Intent intent = new Intent(MainActivity.this, EditActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.match_settings) {
            // createMatch ignores its View argument, so passing null here is the same as a button
            // click.
            createMatch(null);
            return true;
        }
        else if (id == R.id.player_settings) {
            Intent intent = new Intent(MainActivity.this, CreatePlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "crear" here and "editar" in editPlayer are the two modes CreatePlayerActivity is
            // given.
            intent.putExtra("mode","crear");
            startActivity(intent);
            return true;
        }
        else if (id == R.id.team_settings) {
            RealmManager realmManager = RealmManager.getInstance(this);
            // Non-premium users go to PremiumActivity; only premium users reach ShareStatsActivity
            // with the selected team's id.
            if(!realmManager.getUser().userIsPremium()){
                Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, ShareStatsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("teamId",realmManager.getSelectedTeam().getId());
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // All four items are hidden first and then the one for the destination is shown; a team
        // pick or any other id shows none.
        MenuItem actionsSettings = mOptionsMenu.findItem(R.id.action_settings); //Menu auxiliar de acciones
        MenuItem matchSettings = mOptionsMenu.findItem(R.id.match_settings); //Menu auxiliar de partidos
        MenuItem playerSettings = mOptionsMenu.findItem(R.id.player_settings); //Menu auxiliar de jugadores
        MenuItem teamSettings = mOptionsMenu.findItem(R.id.team_settings); //Menu auxiliar de teams
        actionsSettings.setVisible(false);
        matchSettings.setVisible(false);
        playerSettings.setVisible(false);
        teamSettings.setVisible(false);

        if (id == R.id.nav_partidos) {
            matchSettings.setVisible(true);
            addFragment(PartidosFragment.class, null);

        } else if (id == R.id.nav_eventos) {
            actionsSettings.setVisible(true);
            addFragment(ActionsFragment.class, null);
        } else if (id == R.id.nav_jugadores) {
            playerSettings.setVisible(true);
            addFragment(PlayersFragment.class, null);

        } else if (id == R.id.nav_team) {
            teamSettings.setVisible(true);
            addFragment(TeamFragment.class, null);
        }
        else if(id == MENU_TEAM){
            // All team entries share MENU_TEAM, so the name in the entry's action view is what
            // tells the teams apart; changeTeam receives that text, not an id.
            TextView tv = item.getActionView().findViewById(R.id.textView);
            RealmManager.getInstance(this).changeTeam(tv.getText());
            ArrayList<Team> teams = RealmManager.getInstance(this).getTeamsList();
            // Rebuilding the menu drops the newly selected team from the list and brings the one
            // selected before back into it.
            setTeamsToMenu(teams);
        }

        // Runs for every selection, including bottom-bar taps, and returning true marks the item
        // as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Builds the fragment by reflection, so the class needs a public no-argument constructor. Any
     * failure is printed and nothing is shown. Each call replaces the content and pushes a
     * back-stack entry named after the class, so tapping the same item twice stacks two entries.
     * commitAllowingStateLoss does not throw after state is saved, but such a transaction can be
     * lost on restore.
     */
    public void addFragment(Class fragmentClass, Bundle extras) {
        if (fragmentClass != null) {
            Fragment fragment = null;
            try {
                // A class that is not a support Fragment fails the cast; the exception is caught
                // and fragment stays null.
                fragment = (Fragment) fragmentClass.newInstance();
                if (extras != null)
                    fragment.setArguments(extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, fragment);
                fragmentTransaction.addToBackStack(fragmentClass.getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Replaces the content of the frame container with the given fragment
     */
    private void viewFragment(android.app.Fragment fragment, String tag) {

        // Works on the framework FragmentManager, not the support one that addFragment uses.
        final FragmentManager fragmentManager = getFragmentManager();

        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content, fragment);

        // Captured before the commit, which runs asynchronously, so this is the entry count before
        // this transaction.
        final int count = fragmentManager.getBackStackEntryCount();

        if (tag.equals(FRAGMENT_INICI)) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();

        FragmentManager.OnBackStackChangedListener onBackStackChangedListener =
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        // Example: count is 2, and adding FRAGMENT_INICI makes 3. Back brings it
                        // to 2, and 2 <= 2, so the stack is popped through FRAGMENT_INICI and the
                        // listener removes itself so it fires only once.
                        if (fragmentManager.getBackStackEntryCount() <= count) {
                            fragmentManager.popBackStack(FRAGMENT_INICI, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentManager.removeOnBackStackChangedListener(this);
                        }
                    }
                };
        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);

    }


    /**
     * The mode extra tells CreateTeamActivity which kind of record to create; createCampeonato and
     * createTeam differ only in this value.
     */
    public void createTemporada() {
        goTo(CreateTeamActivity.class, true, "temporada");
    }

    public void createCampeonato() {
        goTo(CreateTeamActivity.class, true, "campeonato");
    }

    public void editAction(Action action) {
        Intent intent = new Intent(MainActivity.this, EditActionActivity.class);
        intent.putExtra("actionId", action.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void editPlayer(Player player) {
        Intent intent = new Intent(MainActivity.this, CreatePlayerActivity.class);
        intent.putExtra("playerId", player.getId());
        intent.putExtra("mode","editar");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void partidoDetail(Match match) {
        Intent intent = new Intent(MainActivity.this, MatchDetailActivity.class);
        intent.putExtra("matchId", match.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Every destination gets a "mode" extra, which is empty for logout. needNewTask adds NEW_TASK
     * and CLEAR_TOP; createTeam is the only caller that passes false.
     */
    private void goTo(Class destClass, boolean needNewTask, String extra) {
        Intent intent = new Intent(MainActivity.this, destClass);
        intent.putExtra("mode",extra);
        if (needNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Takes a View so it fits the signature of an XML onClick handler; the view itself is not
     * used.
     */
    public void createTeam(View view) {
        goTo(CreateTeamActivity.class, false, "team");
        closeDrawer();
    }

    /**
     * With no selected team nothing opens and only the drawer closes. With zero players a dialog
     * offers to create one first. Otherwise CreateMatchActivity starts.
     */
    public void createMatch(View view) {
        Team actualTeam = RealmManager.getInstance(this).getSelectedTeam();
        if (actualTeam != null) {
            if (RealmManager.getInstance(this).getPlayersList().size() == 0) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(this);
                }
                builder.setTitle("Personal Stats")
                        .setMessage(getString(R.string.NeedPlayers))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MainActivity.this, CreatePlayerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("mode","crear");
                                startActivity(intent);

                                MenuItem actionsSettings = mOptionsMenu.findItem(R.id.action_settings);
                                MenuItem matchSettings = mOptionsMenu.findItem(R.id.match_settings);
                                MenuItem playerSettings = mOptionsMenu.findItem(R.id.player_settings);
                                MenuItem teamSettings = mOptionsMenu.findItem(R.id.team_settings);
                                actionsSettings.setVisible(false);
                                matchSettings.setVisible(false);
                                playerSettings.setVisible(false);
                                teamSettings.setVisible(false);
                                // After all four are hidden, only the player item is shown,
                                // matching the PlayersFragment added below.
                                playerSettings.setVisible(true);
                                // Marks the bottom bar's second item as checked so the bar matches
                                // the players screen.
                                bottomNavigationView.getMenu().getItem(1).setChecked(true);
                                addFragment(PlayersFragment.class, null);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Empty handler: "no" only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                Intent intent = new Intent(MainActivity.this, CreateMatchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Reached on every path, including when no team is selected.
        closeDrawer();
    }

    private void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    public void logout(View view) {
        // Local data is wiped before LoginActivity starts, and this screen closes.
        RealmManager.getInstance(this).cleanDatabase();
        // NEW_TASK and CLEAR_TOP are set, and finish() below removes this activity as well.
        goTo(LoginActivity.class, true, "");
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so events arrive only while the activity is in the
        // foreground and the subscriber is removed before it goes away.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Any ArrayList payload is treated as the team list and used to rebuild the drawer
        // entries.
        if(event.object instanceof ArrayList) {
            ArrayList<Team> teams = new ArrayList<>();
            try {
                teams = (ArrayList<Team>) event.object;
            }
            catch (Exception e){
                Log.e("TEAMS", "Not a Teams array");
            }
            setTeamsToMenu(teams);
        } else if (event.object == Constants.SELECTED_TEAM_CHANGED){
            if(event.success){
                goToFirst();
                loadTeamOnDrawer();
            }
            else{
                closeDrawer();
            }
        }
    }

    /**
     * Fills header view 0 with the selected team's image and name. Both Picasso cache policies are
     * turned off, so the image is fetched again on each call. A tap on the header returns to the
     * matches fragment.
     */
    private void loadTeamOnDrawer(){
        RealmManager realmManager = RealmManager.getInstance(this);
        Team team = realmManager.getSelectedTeam();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header=navigationView.getHeaderView(0);
        ImageView teamImage = (ImageView) header.findViewById(R.id.imageView);
        Picasso.get().load("https://api.scoreboard.example/"+ team.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(teamImage);

        TextView nameTeam = header.findViewById(R.id.teamName);
        nameTeam.setText(team.getName());
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFirst();
                closeDrawer();
            }
        });
    }

    /**
     * Clears the whole drawer menu and adds one MENU_TEAM entry for each team whose id differs
     * from the selected team, so a selected team must exist.
     */
    private void setTeamsToMenu(ArrayList<Team> teams){
        int counter = 0;
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        menu.clear();
        RealmManager realmManager = RealmManager.getInstance(this);
        Team selectedTeam = realmManager.getSelectedTeam();
        // counter is the index of the item just added. Example: teams A (selected), B and C give
        // entries at index 0 for B and index 1 for C.
        for(Team team : teams) {
            if(!team.getId().equals(selectedTeam.getId())) {
                MenuItem menuItem;
                menu.add(Menu.NONE, MENU_TEAM, Menu.NONE, "");

                try {
                    menuItem = menu.getItem(counter);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menuItem.setActionView(R.layout.menu_team);
                    TextView tv = (TextView) menuItem.getActionView().findViewById(R.id.textView);
                    tv.setText(team.getName());
                    ImageView img = (ImageView) menuItem.getActionView().findViewById(R.id.imageView);
                    Picasso.get().load("https://api.scoreboard.example/" + team.getImageUrl()).into(img);
                    counter ++;
                }
                catch (Exception error){
                    // A failure while setting up one entry is logged and counter is not advanced.
                    Log.e("TEAMS MENU", error.getMessage());
                }
            }
        }
            // Runs after every rebuild, so the header always shows the current selection.
            loadTeamOnDrawer();
    }

    /**
     * Same intent as the player_settings option, reachable from a click handler that takes a View.
     */
    public void createPlayer(View view) {
        Intent intent = new Intent(MainActivity.this, CreatePlayerActivity.class);
        intent.putExtra("mode","crear");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
