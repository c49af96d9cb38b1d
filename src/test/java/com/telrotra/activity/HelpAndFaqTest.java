/*
 * Robolectric checks of the help and FAQ screens. HelpActivity must load the tutorial from raw
 * resources and start it, close on skip, and show a replay overlay when playback completes.
 * FaqActivity must list fourteen questions and expand their answers as child rows.
 */
package com.telrotra.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.telrotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFaqTest {

    @Test
    public void helpPlaysTheTutorialAndSkipCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) help.findViewById(R.id.VideoView));
        // The expected URI is built from the package name and the raw resource id, as
        // android.resource URIs are.
        assertEquals("android.resource://com.telrotra/" + R.raw.tutorial, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        help.findViewById(R.id.tv_skip).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void endOfTheTutorialOffersReplayAndClose() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        VideoView player = (VideoView) help.findViewById(R.id.VideoView);
        ShadowVideoView video = shadowOf(player);
        View overlay = help.findViewById(R.id.rl_repeat_view);
        // Before playback completes, tapping iv_cancle must leave the screen open.
        help.findViewById(R.id.iv_cancle).performClick();
        assertFalse(help.isFinishing());

        // Completion is fired by calling the listener the activity registered, with a null player,
        // because the shadow never plays media.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Stopping first means the START state checked after the replay tap comes from that tap
        // and not from the first start.
        player.stopPlayback();
        help.findViewById(R.id.iv_replay).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnCompletionListener().onCompletion(null);
        help.findViewById(R.id.iv_cancle).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void faqListsTheQuestionsAndExpandsTheirAnswers() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandable_listview);
        // With every group collapsed, the flat adapter count equals the number of questions.
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("How to use app?", list.getExpandableListAdapter().getGroup(0));
        assertEquals("How to edit story?", list.getExpandableListAdapter().getGroup(9));
        assertEquals("Does app share my story automatically?", list.getExpandableListAdapter().getGroup(13));

        list.expandGroup(0);
        // Expanding adds one row per answer line: question 0 has nine lines and question 9 has
        // six.
        assertEquals(14 + 9, list.getAdapter().getCount());
        list.expandGroup(9);
        assertEquals(14 + 9 + 6, list.getAdapter().getCount());
        assertEquals("- Click on Edit Story section", list.getExpandableListAdapter().getChild(9, 1));

        Toolbar toolbar = (Toolbar) faq.findViewById(R.id.toolbar_faq);
        // The navigation icon is an ImageButton that the toolbar creates itself, so it is found by
        // type; clicking it must finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(faq.isFinishing());
    }
}
