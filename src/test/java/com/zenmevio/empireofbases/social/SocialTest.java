/*
 * Runs SocialActivity under Robolectric, with Host driving the main looper and any started
 * services. The first test seeds the Parse installation with two channels and a stored Socialize
 * comment on the second forum's entity. It then checks that forum's list row, checks that tapping
 * the row opens the comment screen for that key, and checks that both toolbar items open
 * ProfileActivity. Finally, after the settings checkbox is toggled and the result handed back, it
 * waits for the server's installation row to lose its channels. The second test checks that the
 * SocialDialog fragment is present once the activity resumes after being stopped for four seconds.
 */
package com.zenmevio.empireofbases.social;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.comment.CommentActivity;
import com.socialize.ui.profile.ProfileActivity;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends EmpireTest {

    @Test
    public void forumRowsCountAndOpenAndNotificationsOffDropTheChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("channels", Arrays.asList("Social", "News"));
        installation.save();
        // Index 1 selects the second forum; the row checked below is list child 1 and is matched
        // against forum_titles[1], so the key, the title and the row must share that index.
        String key = app.getResources().getStringArray(R.array.forum_social_keys)[1];
        // The stand-in keeps its store for the whole run: the row shows it plus the view it records.
        Entity stored = Socialize.mComment(Entity.newInstance(key, null), "Hooah");

        Intent intent = new Intent().setClass(app, SocialActivity.class);
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class, intent).setup().visible().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The counts are read only after the second row's social view is shown; until then the
        // text views may not hold them. The wait is capped at 5 s.
        assertTrue(Host.mRunUntil(() -> list.getChildCount() > 1
                && list.getChildAt(1).findViewById(R.id.social).isShown(), 5000));
        View row = list.getChildAt(1);
        assertEquals(app.getResources().getStringArray(R.array.forum_titles)[1],
                ((TextView) row.findViewById(R.id.forum_title)).getText().toString());
        // For example, a stored entity with 4 views must show "5" in the row.
        assertEquals(String.valueOf(stored.getEntityStats().getViews() + 1),
                ((TextView) row.findViewById(R.id.forum_view_text)).getText().toString());
        assertEquals(String.valueOf(stored.getEntityStats().getComments()),
                ((TextView) row.findViewById(R.id.forum_comment_text)).getText().toString());

        list.performItemClick(row, 1, 1);
        // The 200 ms lets the click be handled so that its CommentActivity intent is recorded
        // before the next started activity is read.
        Host.mRun(200);
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The forum's entity reaches the comment screen as a Serializable extra under
        // "socialize.entity", and only its key is compared.
        assertEquals(key, ((Entity) comments.getSerializableExtra("socialize.entity")).getKey());

        Toolbar bar = (Toolbar) activity.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.user_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bar.getMenu().performIdentifierAction(R.id.user_settings, 0);
        // This intent is kept because it both builds the profile screen below and is passed back
        // with that screen's result.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), settings.getComponent().getClassName());
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, settings).setup();
        // The checkbox is found by position, as the second child of the content view's first
        // child, so this depends on the profile screen's layout.
        ViewGroup content = (ViewGroup) ((ViewGroup) profile.get().findViewById(android.R.id.content)).getChildAt(0);
        ((CheckBox) content.getChildAt(1)).performClick();
        profile.get().finish();
        // Robolectric does not deliver activity results by itself, so the finished profile's
        // result code is fed to SocialActivity by hand.
        shadowOf(activity).receiveResult(settings, shadowOf(profile.get()).getResultCode(), null);
        String where = "{\"objectId\":\"" + installation.getObjectId() + "\"}";
        assertTrue(Host.mRunUntil(() -> {
            try {
                JSONArray rows = Server.query("_Installation", where, null);
                // Any query failure, including an empty result where getJSONObject(0) throws,
                // counts as not yet done, so polling goes on for up to 10 s.
                return !rows.getJSONObject(0).has("channels");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void aPushedEntitysDialogWaitsForAUserWhoLeftDuringItsDelay() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), SocialActivity.class)
                .putExtra(SocialActivity.ENTITY_KEY, "http://report.example").putExtra(SocialActivity.ENTITY_TITLE, "Report");
        ActivityController<SocialActivity> controller = Robolectric.buildActivity(SocialActivity.class, intent).setup();
        // Between pause and stop, the state is saved, as when a user leaves the app, and then 4000
        // ms pass with the activity stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Host.mRun(4000);
        controller.start().resume();
        // The 100 ms after resuming lets any fragment transaction posted on resume run before the
        // tag lookup.
        Host.mRun(100);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SocialDialog Tag"));
    }
}
