package com.obrodor.myphoto.pro;

import java.io.File;
import java.io.IOException;

/**
 * The share "photos" that src/test/with-samba.sh serves, reached through the settings it
 * exports. Each test fills it with a.jpg, b.png, notes.txt and trip/c.jpg.
 */
final class SambaShare {
    static final String HOST = System.getenv("SMB_TEST_HOST");
    static final String USER = System.getenv("SMB_TEST_USER");
    static final String PASSWORD = System.getenv("SMB_TEST_PASSWORD");

    private SambaShare() {
    }

    static void fill() throws IOException {
        File share = new File(System.getenv("SMB_TEST_SHARE"));
        FtpTestServer.write(new File(share, "a.jpg"), "first photo");
        FtpTestServer.write(new File(share, "b.png"), "second photo");
        FtpTestServer.write(new File(share, "notes.txt"), "not a photo");
        FtpTestServer.write(new File(share, "trip/c.jpg"), "third photo");
    }
}
