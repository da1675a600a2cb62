/*
 * Runs ConnectFtp against a local FtpTestServer whose home holds /photos/a.jpg, /photos/b.png and
 * /photos/trip/c.jpg, containing "first photo", "second photo" and "third photo". Setup starts the
 * server and logs one ConnectFtp in, and teardown disconnects it before stopping the server. The
 * tests cover listing at both levels, the self-connecting download with its status codes, the
 * download over the open connection and a refused login.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The program's ConnectFtp calls that the slideshow uses, against a real FTP server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFtpTest {
    /**
     * A new temporary folder for each test, so every server starts from a fresh home.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FtpTestServer server;
    private ConnectFtp ftp;

    @Before
    public void start() throws Exception {
        server = new FtpTestServer(folder.newFolder("home"));
        ftp = new ConnectFtp();
        assertTrue(ftp.ftpConnect("127.0.0.1", FtpTestServer.USER, FtpTestServer.PASSWORD, server.port, "UTF-8"));
    }

    @After
    public void stop() {
        ftp.ftpDisconnect();
        server.stop();
    }

    @Test
    public void fileListGivesTheFolderImagesAndWithSubfoldersTheirsToo() {
        // Level 0 keeps to the folder itself; the order is not fixed, hence the sort.
        String[] top = ftp.ftpGetFileList("/photos", 0);
        Arrays.sort(top);
        assertArrayEquals(new String[] {"/photos/a.jpg", "/photos/b.png"}, top);

        String[] all = ftp.ftpGetFileList("/photos", 1);
        Arrays.sort(all);
        assertArrayEquals(new String[] {"/photos/a.jpg", "/photos/b.png", "/photos/trip/c.jpg"}, all);
    }

    @Test
    public void downloadWritesTheFileOrReportsFailure() throws Exception {
        File local = new File(folder.getRoot(), "c.jpg");
        // downloadFtpFile opens its own connection from its arguments, with the timeout in
        // milliseconds, and reports a status code.
        assertEquals(ConnectFtp.DOWNLOAD_SUCCESS, ftp.downloadFtpFile("127.0.0.1", FtpTestServer.USER,
                FtpTestServer.PASSWORD, server.port, "UTF-8", "/photos/trip/c.jpg", local.getPath(), 10000));
        assertEquals("third photo", new String(Files.readAllBytes(local.toPath())));

        // A missing file and a wrong password give the same DOWNLOAD_FAILED.
        assertEquals(ConnectFtp.DOWNLOAD_FAILED, ftp.downloadFtpFile("127.0.0.1", FtpTestServer.USER,
                FtpTestServer.PASSWORD, server.port, "UTF-8", "/photos/missing.jpg", local.getPath(), 10000));
        assertEquals(ConnectFtp.DOWNLOAD_FAILED, ftp.downloadFtpFile("127.0.0.1", FtpTestServer.USER,
                "wrong", server.port, "UTF-8", "/photos/a.jpg", local.getPath(), 10000));

        // This call uses the connection made in setup, answers true or false, and overwrites the
        // file written above.
        assertTrue(ftp.ftpDownloadFileTimeout("/photos/b.png", local.getPath()));
        assertEquals("second photo", new String(Files.readAllBytes(local.toPath())));
        assertFalse(ftp.ftpDownloadFileTimeout("/photos/missing.jpg", local.getPath()));
    }

    @Test
    public void otherVersionDownloadReportsWhatHappened() throws Exception {
        // The com.obrodor.myphoto class connects without an encoding argument.
        com.obrodor.myphoto.ConnectFtp old = new com.obrodor.myphoto.ConnectFtp();
        assertTrue(old.ftpConnect("127.0.0.1", FtpTestServer.USER, FtpTestServer.PASSWORD, server.port));
        File local = new File(folder.getRoot(), "a.jpg");
        assertTrue(old.ftpDownloadFileTimeout("/photos/a.jpg", local.getPath()));
        assertEquals("first photo", new String(Files.readAllBytes(local.toPath())));
        assertFalse(old.ftpDownloadFileTimeout("/photos/missing.jpg", local.getPath()));
        old.ftpDisconnect();
    }

    @Test
    public void notLoggedInIsNotConnected() {
        ConnectFtp refused = new ConnectFtp();
        // A refused login counts as not connected and leaves the setup's connection alone;
        // disconnecting it afterwards must not throw.
        assertFalse(refused.ftpConnect("127.0.0.1", FtpTestServer.USER, "wrong", server.port, "UTF-8"));
        assertFalse(refused.ftpIsConnected());
        assertTrue(ftp.ftpIsConnected());
        refused.ftpDisconnect();
    }
}
