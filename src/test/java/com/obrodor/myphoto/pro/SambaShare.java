package com.obrodor.myphoto.pro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The share "photos" that src/test/with-samba.sh serves, reached through the settings it
 * exports. Each test empties it and fills it with a.jpg, b.png, notes.txt and trip/c.jpg.
 */
final class SambaShare {
    static final String HOST = System.getenv("SMB_TEST_HOST");
    static final String USER = System.getenv("SMB_TEST_USER");
    static final String PASSWORD = System.getenv("SMB_TEST_PASSWORD");

    private SambaShare() {
    }

    static void fill() throws IOException {
        Path share = new File(System.getenv("SMB_TEST_SHARE")).toPath();
        try (Stream<Path> old = Files.walk(share)) {
            old.filter(path -> !path.equals(share)).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        FtpTestServer.write(new File(share.toFile(), "a.jpg"), "first photo");
        FtpTestServer.write(new File(share.toFile(), "b.png"), "second photo");
        FtpTestServer.write(new File(share.toFile(), "notes.txt"), "not a photo");
        FtpTestServer.write(new File(share.toFile(), "trip/c.jpg"), "third photo");
    }
}
