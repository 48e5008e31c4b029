package com.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.standin.Main;

/**
 * Starts the mod once for all tests, as the stand-in loader does: the definitions under test/resources/external are copied
 * into the external folder that the scanners read (datapackmore/data two levels above the mod's
 * classes) and removed again after the start; those under test/resources/assets are bundled on
 * the class path.
 */
public final class TestData {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        // Set before the work, so a start that throws is not tried again by later test classes.
        started = true;
        Path classes = Path.of(Datapackmore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path home = classes.getParent().getParent().resolve("datapackmore");
        Path data = home.resolve("data");
        // Only what this start creates is removed: data/dpmtest when datapackmore already exists,
        // otherwise the whole datapackmore folder.
        Path created = Files.exists(home) ? data.resolve("dpmtest") : home;
        Path source = Path.of(TestData.class.getResource("/external").toURI());
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to);
            }
        }
        try {
            Main.main(new String[0]);
        } finally {
            try (Stream<Path> paths = Files.walk(created)) {
                // Reverse order removes files before the folders that hold them.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
