/*
 * Lists the recordings stored in the dolingoRecording folder on external storage, and lets the
 * user play or delete them. onCreateView builds the adapter over songList, fills the list from the
 * folder, and wires up the back button and a swipe-to-delete button. A tap plays the file through
 * the shared MainScreen.mp player, saves its path in the "Data" preferences and pops the back
 * stack. A delete checks that path so the recording now playing is kept, then reloads the folder.
 */
package com.zentavio.speedtest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.zentavio.speedtest.Pojo.SongPojo;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.listAdapter.SongAdapter;
import com.zentavio.speedtest.util.SwipeHelper;
import com.zentavio.speedtest.util.Util;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordingListFragment extends Fragment implements SongAdapter.ItemClickListener, MainScreen.OnBackPressedListener {

    RecyclerView myrecyclerview;
    /**
     * The one list the adapter receives in setAdapter; getRecordingFile clears and refills it in
     * place.
     */
    ArrayList<SongPojo> songList;
    SongAdapter adapter;
    ImageView btHeadingBackButton;
    LinearLayout llbackground;
    TextView tvEmptylist;
    private InterstitialAd mInterstitialAd;
    /**
     * The "Data" preferences file, where this fragment writes the songpath, songposition and
     * isplaying keys.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SwipeHelper swipeHelper;
    int songpos;
    View view;




    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_recording_list, container, false);

        sharedPreferences = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        songList =new ArrayList<>();
        tvEmptylist = view.findViewById(R.id.tv_EmptyList);
        myrecyclerview = view.findViewById(R.id.rv_songRecoding);
        btHeadingBackButton = view.findViewById(R.id.bt_headingbackbutton);
        llbackground =view.findViewById(R.id.llbackground);

        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);
        // setSwipeOnList attaches to myrecyclerview, so it runs after the views have been found.
        setAdapter();
        getRecordingFile();
        setOnclick();
        setSwipeOnList();

        // Resetting on completion returns the shared player to idle. A MediaPlayer holds one
        // completion listener, so this replaces any listener set on it earlier.
        MainScreen.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
            }
        });
        StartAppAd.showAd(getActivity());
        return view;
    }

    public void setAdapter(){

        adapter = new SongAdapter(getActivity(), songList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        myrecyclerview.setLayoutManager(layoutManager);
        myrecyclerview.setAdapter(adapter);
        adapter.setClickListener(this);

    }

    /**
     * Every file in the folder becomes one row, with its name as title, its absolute path, and its
     * length in bytes as size. listFiles gives no set order, so the rows follow whatever order the
     * file system returns.
     */
    public void getRecordingFile(){

        // Clearing first stops a reload after a delete from duplicating rows; the adapter is told
        // at once, so a folder left empty shows no rows. songList is the instance the adapter got
        // in setAdapter, so setAdapter must run before this.
        songList.clear();
        adapter.updateList(songList);
        final String recordDirPath = Environment.getExternalStorageDirectory().toString()+"/dolingoRecording";
        File recordDir = new File(recordDirPath);
        File listFiles[] = recordDir.listFiles();
        // the folder may not exist yet
        if (listFiles == null) {
            return;
        }

        for (int i=0;i<listFiles.length;i++){
            // Object create
            SongPojo songPojo = new SongPojo();
            // collectdata
            songPojo.setTitle(listFiles[i].getName());
            songPojo.setSongPath(listFiles[i].getAbsolutePath());
            songPojo.setSongsize(listFiles[i].length());
            // Adding in ArrayList<>
            songList.add(songPojo);
            // The adapter is updated after each added file, so it holds the complete list only
            // after the last pass of the loop.
            adapter.updateList(songList);
        }

    }

    /**
     * The back button pops this fragment only when the back stack has an entry; with an empty
     * stack a tap does nothing beyond the transition call.
     */
    public void setOnclick() {
        btHeadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                if (getFragmentManager().getBackStackEntryCount() > 0){
                    getFragmentManager().popBackStack();
                }


            }
        });
    }

    /**
     * Gives every row a single Delete button under the swipe; the pos it receives is used as the
     * row's index in songList.
     */
    public void setSwipeOnList() {

        swipeHelper = new SwipeHelper(getActivity(), myrecyclerview) {

            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "   Delete  ",
                        0,
                        Color.parseColor("#1ec8c8"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The recording last given to the player (its path is kept as
                                // "songpath" in "Data", so a reopened list still knows it) is
                                // refused only while the player is playing.
                                if (!songList.get(pos).getSongPath().equals(sharedPreferences.getString("songpath", null)) || !MainScreen.mp.isPlaying()){
                                    if (Util.deleteFile(songList.get(pos).getSongPath())){
                                        Toast.makeText(getActivity(),songList.get(pos).getTitle()+" Deleted",Toast.LENGTH_SHORT).show();
                                        // The toast has already read the title, and this reload
                                        // then clears songList and reads the folder again, so pos
                                        // is not used after it.
                                        getRecordingFile();
                                    }else{
                                        Toast.makeText(getActivity(),songList.get(pos).getTitle()+"  arror ",Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(getActivity(),R.string.song_is_playing,Toast.LENGTH_SHORT).show();
                                }

                            }
                        }));
            }
        };

    }

    /**
     * Plays the tapped recording from the start, replacing whatever the shared player held, then
     * closes the list by popping the back stack. prepare is synchronous, so start can follow it
     * directly.
     */
    @Override
    public void onItemClick(View view, int position) {
        // MediaPlayer accepts setDataSource only when idle, so both branches reset first. The
        // playing branch also saves the position to the "Data" preferences; every start saves its path.
        editor.putString("songpath", adapter.getItem(position).getSongPath()).apply();
        try {
            if (MainScreen.mp.isPlaying()) {

                editor.putInt("songposition", position);
                editor.putBoolean("isplaying", true);
                editor.apply();
                MainScreen.mp.reset();
                MainScreen.mp.setDataSource(getActivity(), Uri.parse(adapter.getItem(position).getSongPath()));
                MainScreen.mp.prepare();
            } else {
                MainScreen.mp.reset();
                MainScreen.mp.setDataSource(getActivity(), Uri.parse(adapter.getItem(position).getSongPath()));
                MainScreen.mp.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // nothing was prepared, so nothing starts and the list stays
            return;
        }
        MainScreen.mp.start();
        if (getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        }

    }

    /**
     * Back pops this fragment when the back stack has an entry and otherwise does nothing.
     */
    @Override
    public void doBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        }

    }

}
