package com.lidashu.game;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsatec.sdk.otherCall.OtherCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts UnityPlayerActivity as the game does and calls the bridge as the Unity side does,
 * reading back the messages sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected void call(String method, String idAndData) {
        OtherCall.CallFuction("com.dalsatec.sdk.Manager", method, idAndData);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer to call id, or null when none came. */
    protected String answer(String id) {
        String sent = sent();
        int at = sent.indexOf(" " + id + "-+-");
        return at < 0 ? null : sent.substring(at + id.length() + 4, sent.indexOf('\n', at));
    }

    /** The view of the given type laid over the Unity view. */
    protected static <T extends View> T overlay(Class<T> type) {
        idle();
        FrameLayout frame = UnityPlayerActivity.mFrameLayout;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) return type.cast(frame.getChildAt(i));
        }
        return null;
    }

    /** The messages sent to the game so far, one a line. */
    protected String sent() {
        idle();
        return out.toString();
    }
}
