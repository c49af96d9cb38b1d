/*
 * Shows a fixed FAQ as an expandable list. prepareListData fills fourteen question headers and,
 * for each, a list of answer lines, then hands both collections to FaqAdapter. All content is
 * hard-coded English text, so nothing is loaded or saved. The toolbar back arrow finishes the
 * activity.
 */
package com.telrotra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.telrotra.R;
import com.telrotra.adapter.FaqAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ExpandableListView expandableListView;
    private FaqAdapter faqAdapter;
    /**
     * Group titles in the order they are handed to the adapter; each title is also the key into
     * listDataChild.
     */
    private List<String> listDataHeader;
    /**
     * Maps a header string to its answer lines. Because the key is the text itself, two identical
     * headers would share one entry, and the later put would overwrite the earlier one.
     */
    HashMap<String, List<String>> listDataChild;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        toolbar = (Toolbar) findViewById(R.id.toolbar_faq);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        // The back arrow finishes the activity, the same as the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A no-argument helper; the calls inside it resolve to the framework's findViewById(int).
        findViewById();
    }

    private void findViewById() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
        // This must run before the adapter is built, because it creates both collections the
        // adapter is given.
        prepareListData();
        faqAdapter = new FaqAdapter(this, listDataHeader, listDataChild);
        expandableListView.setAdapter(faqAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Each expand sets the divider between child rows to the transparent colour
                // resource; the collapse listener below does nothing.
                expandableListView.setChildDivider(getResources().getDrawable(R.color.transpernt));
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
    }

    private void prepareListData() {
        // Fresh collections are made on each call, so calling the method again rebuilds the
        // content instead of appending duplicates.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listDataHeader.add("How to use app?");
        listDataHeader.add("How to create story?");
        listDataHeader.add("How to record story?");
        listDataHeader.add("How to start and stop story parts?");
        listDataHeader.add("How to see parts of story?");
        listDataHeader.add("How to remove parts of story?");
        listDataHeader.add("How to preview story?");
        listDataHeader.add("How to make a final story?");
        listDataHeader.add("How to add background music for story?");
        listDataHeader.add("How to edit story?");
        listDataHeader.add("How to play final story?");
        listDataHeader.add("How to share story?");
        listDataHeader.add("Does app collect my story data in background?");
        listDataHeader.add("Does app share my story automatically?");

        // Each add call becomes one answer line under header 0, and list order here is the order
        // handed to the adapter.
        List<String> que_1 = new ArrayList<>();
        // An answer's opening line has no leading dash and reads as an introduction; the dashed
        // lines after it are the steps.
        que_1.add("Once you download this app, New Story will be the first feature you will have to use to start creating your video stories.  Follow below steps:");
        que_1.add("-Tap on New Stories");
        que_1.add("-Give Story name and click on go");
        que_1.add("-Your front camera view will start");
        que_1.add("-Now take your palm very close to front camera and the video will start recording");
        que_1.add("-Once you are done, again take your palm very close to front camera and it will stop recording and your clip will be displayed in the same frame.");
        que_1.add("-Repeat this process to create multiple short clips from your trip / functions / festival or any other events.");
        que_1.add("-Now select those clips to create one story. Here you can add the background music from pre-loaded sounds");
        que_1.add("-Now check preview and create your final story");


        // que_N holds the answer to header N-1 (zero-based), as paired by the put calls at the end
        // of this method.
        List<String> que_2 = new ArrayList<>();
        que_2.add("To create story you need to follow below steps:");
        que_2.add("- From the home page tap on CREATE STORY.");
        que_2.add("- Next page you need to enter name of story.");
        que_2.add("- After adding story name, tap on CREATE button.");

        List<String> que_3 = new ArrayList<>();
        que_3.add("To record story you need to follow below steps:");
        que_3.add("- After creating a story you will see the camera preview screen.");
        que_3.add("- Raise your hand and hit it with front camera like a HiFive to record a clip for the story.");
        que_3.add("- You will see the countdown timer with red dot means recording started.");
        que_3.add("- Record your expression and background with your buddies.");
        que_3.add("- To stop story raise your hand again and hit your palm with front camera");
        que_3.add("- You will find the bottom toolbar which will show the recorded clips of the story. Now you can record next clip for the story with same process.");
        que_3.add("- After recording multiple clips of story you need to select a clips from the bottom toolbar to merge all clips together. You will find multiple options like Select All, Delete, Story & Preview.");
        que_3.add("- Select All option will select all clips of story that you recorded.");
        que_3.add("- Delete option will delete selected clips from the story.");
        que_3.add("- After selecting clips click on Story option to merge/combine all stories in one story");
        que_3.add("- Preview option will show you how your story will look before saving it.");

        // These lines repeat steps from que_3 as separate strings, so a wording change must be
        // made in both lists.
        List<String> que_4 = new ArrayList<>();
        que_4.add("- After creating a story you will see the camera preview screen.");
        que_4.add("- Raise your hand and hit it with front camera like a HiFive to record a clip for the story.");
        que_4.add("- You will see the countdown timer with red dot means recording started.");
        que_4.add("Record your expression and background with your buddies.");
        que_4.add("- To stop story raise your hand again and hit your palm with front camera.");

        List<String> que_5 = new ArrayList<>();
        que_5.add("- After recording story you can see all clips at bottom toolbar");
        que_5.add("- Tap on any clip to view the complete clip");

        List<String> que_6 = new ArrayList<>();
        que_6.add("- To remove clips/parts you need to tap on select option or long press on parts appearing in the bottom toolbar");
        que_6.add("- You will see the “Select” checkmark after selecting the parts");
        que_6.add("- After selecting the story parts click on Delete option");

        List<String> que_7 = new ArrayList<>();
        que_7.add("- First you need to select multiple clips from the bottom toolbar which you want to merge together");
        que_7.add("- You will find a preview option in scroll items of the tool.");
        que_7.add("- Simple tap on preview option to see the output of selected clips in one clip.");

        List<String> que_8 = new ArrayList<>();
        que_8.add("- From the bottom toolbar select multiple recorded stories which you want to merge into a single story");
        que_8.add("- Now you will find a Story option from the scroll items of the tool.");
        que_8.add("- By tapping on Story option you will see the alert said “Do you want to create video story?”");
        que_8.add("- After tapping on Yes, you will see another alert to add background music for your video story");
        que_8.add("- If you want to add background music you can select sure button that will show you complete music list in application itself");
        que_8.add("- You can listen music before adding it to the final story from the playlist");
        que_8.add("- Now simply select the music you like and click on save button to add music in story");

        // Like que_4, this list repeats text from que_8 as separate strings; editing one list does
        // not change the other.
        List<String> que_9 = new ArrayList<>();
        que_9.add("- Once you tap on Yes button after creating story you will see another alert of adding background music to the video story");
        que_9.add("- If you want to add background music you can select sure button that will show you complete music list in application itself");
        que_9.add("- You can listen music before adding it to the final story from the playlist");
        que_9.add("- Now simply select the music you like and click on save button to add music in story");

        List<String> que_10 = new ArrayList<>();
        que_10.add("What if you want to add or delete any clips from the stories you already created? Don’t worry, Edit stories section provides seamless story editing facility. To edit story:");
        que_10.add("- Click on Edit Story section");
        que_10.add("- Select the story which you want to edit");
        que_10.add("- Now follow the same process which you did while creating new story (select clips you wish to keep in existing story, do not select the one which you want to remove)");
        que_10.add("- You can also shoot new clip for existing story to append them in easy way");
        que_10.add("- Combine clips again and create final edited version of your story");

        List<String> que_11 = new ArrayList<>();
        que_11.add("- To play final story just go to STORIES section from home screen and click on your created story");
        que_11.add("- After clicking on story you will find a play button to play the story");

        List<String> que_12 = new ArrayList<>();
        que_12.add("- Just go to STORIES section from home screen where you can find all created stories");
        que_12.add("- Just click on your created story and hit on share button");
        que_12.add("- You can share your stories directly to Social Media and instant messaging apps");

        List<String> que_13 = new ArrayList<>();
        que_13.add("- No we are not running any background API to collect your personal data.");
        que_13.add("- HiFive stories app working fully locally. We are not transferring or saving any application data to server or third party API.");

        List<String> que_14 = new ArrayList<>();
        que_14.add("- No users have full controls on their video stories.");
        que_14.add("- HiFive is a platform of unique way to create your video stories like never before.");
        que_14.add("- User can manage their stories directly from their device. HiFive app don’t share anything automatically");


        // Headers are paired with answers by index: header i gets que_(i+1). Inserting or
        // reordering a header needs a matching list and put here, or a header shows another
        // question's answers or none at all.
        listDataChild.put(listDataHeader.get(0), que_1);
        listDataChild.put(listDataHeader.get(1), que_2);
        listDataChild.put(listDataHeader.get(2), que_3);
        listDataChild.put(listDataHeader.get(3), que_4);
        listDataChild.put(listDataHeader.get(4), que_5);
        listDataChild.put(listDataHeader.get(5), que_6);
        listDataChild.put(listDataHeader.get(6), que_7);
        listDataChild.put(listDataHeader.get(7), que_8);
        listDataChild.put(listDataHeader.get(8), que_9);
        listDataChild.put(listDataHeader.get(9), que_10);
        listDataChild.put(listDataHeader.get(10), que_11);
        listDataChild.put(listDataHeader.get(11), que_12);
        listDataChild.put(listDataHeader.get(12), que_13);
        listDataChild.put(listDataHeader.get(13), que_14);
    }
}
