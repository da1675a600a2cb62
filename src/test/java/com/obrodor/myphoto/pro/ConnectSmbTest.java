/*
 * Runs ConnectSmb against the share SambaShare names, which fill stocks before each test with the
 * same three photos as the FTP tests. Each test gets a new ConnectSmb, connected in setup and not
 * closed afterwards. Listing, both downloads and the com.obrodor.myphoto class are checked.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The program's ConnectSmb calls that the slideshow uses, against the Samba share. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSmbTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new test instance for each method, so this field is fresh for each test.
     */
    private final ConnectSmb smb = new ConnectSmb();

    @Before
    public void connect() throws Exception {
        SambaShare.fill();
        assertTrue(smb.smbConnect(SambaShare.HOST, SambaShare.USER, SambaShare.PASSWORD));
    }

    @Test
    public void fileListGivesTheFolderImagesAndWithSubfoldersTheirsToo() {
        // The folder is given with a trailing slash, yet the paths come back without a doubled
        // one; they are sorted because the order is not fixed.
        String[] top = smb.smbGetFileList("/photos/", 0);
        Arrays.sort(top);
        assertArrayEquals(new String[] {"/photos/a.jpg", "/photos/b.png"}, top);

        String[] all = smb.smbGetFileList("/photos/", 1);
        Arrays.sort(all);
        assertArrayEquals(new String[] {"/photos/a.jpg", "/photos/b.png", "/photos/trip/c.jpg"}, all);
    }

    @Test
    public void downloadWritesTheFileOrReportsFailure() throws Exception {
        File local = new File(folder.getRoot(), "c.jpg");
        // Connects on its own from the arguments, with the timeout in milliseconds, and returns a
        // status code.
        assertEquals(ConnectSmb.DOWNLOAD_SUCCESS, smb.downloadSmbFile(SambaShare.HOST, SambaShare.USER, SambaShare.PASSWORD,
                "/photos/trip/c.jpg", local.getPath(), 10000));
        assertEquals("third photo", new String(Files.readAllBytes(local.toPath())));

        // A missing file and a wrong password both give DOWNLOAD_FAILED.
        assertEquals(ConnectSmb.DOWNLOAD_FAILED, smb.downloadSmbFile(SambaShare.HOST, SambaShare.USER, SambaShare.PASSWORD,
                "/photos/missing.jpg", local.getPath(), 10000));
        assertEquals(ConnectSmb.DOWNLOAD_FAILED, smb.downloadSmbFile(SambaShare.HOST, SambaShare.USER, "wrong",
                "/photos/a.jpg", local.getPath(), 10000));

        // Uses the session from setup and overwrites the file written above.
        assertTrue(smb.smbDownloadFileTimeout("/photos/b.png", local.getPath()));
        assertEquals("second photo", new String(Files.readAllBytes(local.toPath())));
        assertFalse(smb.smbDownloadFileTimeout("/photos/missing.jpg", local.getPath()));
    }

    @Test
    public void otherVersionDownloadReportsWhatHappened() throws Exception {
        // The com.obrodor.myphoto class takes the same three connection arguments.
        com.obrodor.myphoto.ConnectSmb old = new com.obrodor.myphoto.ConnectSmb();
        assertTrue(old.smbConnect(SambaShare.HOST, SambaShare.USER, SambaShare.PASSWORD));
        File local = new File(folder.getRoot(), "a.jpg");
        assertTrue(old.smbDownloadFileTimeout("/photos/a.jpg", local.getPath()));
        assertEquals("first photo", new String(Files.readAllBytes(local.toPath())));
        assertFalse(old.smbDownloadFileTimeout("/photos/missing.jpg", local.getPath()));
    }
}
