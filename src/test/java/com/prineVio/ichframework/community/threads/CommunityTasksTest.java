/*
 * Drives the community task classes from one activity against the test server. A post made before
 * signing in must report the HTTP reason text. Once signed in, a post, a comment on it and a like
 * on it are made in that order, each later call using the id that the post returned. Finally, a
 * comment and a like on an unknown id must both report the reason text. Each task reports through
 * a listener lambda that copies its arguments into a list, and the test reads that list once it is
 * filled.
 */
package com.prineVio.ichframework.community.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prineVio.ichframework.model.CommunityMessage;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class CommunityTasksTest extends ServerTest {


    /**
     * Returns the list it was given once something is in it. The listeners fill the list on a
     * later callback, so a get(0) made before the condition holds would throw
     * IndexOutOfBoundsException.
     */
    private static List<Object> await(List<Object> results) {
        AppRunner.until(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void postCommentAndLikeAreStoredAndAFailureGivesTheHttpReason() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> refused = new ArrayList<>();
        PostCommunityMessagesTask unsigned = new PostCommunityMessagesTask(activity);
        unsigned.setOnApiListener((success, message, cm, cmList) -> refused.add(message));
        unsigned.execute("Hello");
        // Without a signed-in user the post is refused, and the listener's message argument
        // carries the HTTP reason phrase rather than a message body.
        assertEquals("Unauthorized", await(refused).get(0));
        AppRunner.signIn(activity);

        List<Object> posted = new ArrayList<>();
        PostCommunityMessagesTask post = new PostCommunityMessagesTask(activity);
        post.setOnApiListener((success, message, cm, cmList) -> posted.addAll(Arrays.asList(success, cm, cmList)));
        post.execute("Feeling better today ☀ Привет");
        CommunityMessage cm = (CommunityMessage) await(posted).get(1);
        // Success must equal the String "1"; a Boolean true would not pass this equality check.
        assertEquals("1", posted.get(0));
        // The values are joined into one string so a single assertion checks the text, the author
        // name, and that the returned list holds exactly one post. The mixed scripts check that
        // the non-ASCII characters come back unchanged.
        assertEquals("Feeling better today ☀ Привет|Pat Smith|1", cm.getMessage() + "|" + cm.getUserName() + "|" + ((List<?>) posted.get(2)).size());

        List<Object> commented = new ArrayList<>();
        PostCommentTask comment = new PostCommentTask(activity);
        comment.setOnApiListener((success, message, list, count) -> commented.addAll(Arrays.asList(success, list, count)));
        comment.execute(cm.getId(), "Well done");
        List<?> comments = (List<?>) await(commented).get(1);
        // After the first comment the count argument is 1, and the comment list's first entry is
        // the new comment.
        assertEquals("1|Well done", commented.get(2) + "|" + ((CommunityMessage) comments.get(0)).getMessage());

        List<Object> liked = new ArrayList<>();
        LikeMessagesTask like = new LikeMessagesTask(activity);
        like.setOnApiListener((success, message, message1) -> liked.add(message1));
        like.execute(cm.getId(), "true");
        CommunityMessage likedPost = (CommunityMessage) await(liked).get(0);
        assertTrue(likedPost.isiLiked());
        // The post returned by the like counts both the like and the earlier comment.
        assertEquals("1 like, 1 comment", likedPost.getNumLikes() + " like, " + likedPost.getNumComments() + " comment");

        List<Object> failed = new ArrayList<>();
        PostCommentTask unknown = new PostCommentTask(activity);
        unknown.setOnApiListener((success, message, list, count) -> failed.addAll(Arrays.asList(success, message)));
        unknown.execute("99", "Hello");
        // For an unknown message id, success comes back null rather than false, and the message
        // argument carries the reason text.
        assertNull(await(failed).get(0));
        assertEquals("Bad Request", failed.get(1));

        List<Object> notLiked = new ArrayList<>();
        LikeMessagesTask unknownLike = new LikeMessagesTask(activity);
        unknownLike.setOnApiListener((success, message, message1) -> notLiked.add(message));
        unknownLike.execute("99", "true");
        assertEquals("Bad Request", await(notLiked).get(0));
    }
}
