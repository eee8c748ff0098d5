/*
 * Drives the update dialog against a local HTTP server that serves a fixed apk body. It then waits
 * for either the installer intent or a failure toast. The server starts before each test on a free
 * port and stops after it. The tests poll with short sleeps while idling the main looper, since
 * the result does not arrive within a single call.
 */
package com.lidashu.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalsatec.sdk.Manager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** App update: the dialog downloads the new apk from a server on 127.0.0.1 and starts the installer. */
public class UpdateTest extends GameTestBase {

    private HttpServer server;
    /**
     * 50000 bytes, each holding its index cast to byte, so the values repeat every 256.
     */
    private final byte[] apk = new byte[50000];
    private String base;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /game.apk are served; any other path gets the server's 404.
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void confirmUpdate(String url) {
        // The update data is JSON holding the apk url and the message shown in the dialog.
        Manager.showDownDialog("{\"url\":\"" + url + "\",\"message\":\"Version 2 is out\"}");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void confirmedUpdateDownloadsAndStartsInstaller() throws Exception {
        confirmUpdate(base + "game.apk");
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
        Intent install = null;
        // Polls up to 100 times at 50 ms, about five seconds, for the installer intent.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the installer points at must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Progress ends at 100 and the dialog is closed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() throws Exception {
        confirmUpdate(base + "missing.apk");
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the server stopped, the second download fails too, giving at least a second toast
        // and no installer.
        server.stop(0);
        confirmUpdate(base + "game.apk");
        Thread.sleep(500);
        idle();
        assertTrue(ShadowToast.shownToastCount() >= 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
