// Build step: rewrites old support-library references in the given AARs to AndroidX, in place.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Each input path is paired with a sibling output named by appending ".jetified", so
        // libs/a.aar is written to libs/a.aar.jetified.
        Set<FileMapping> mappings = new HashSet<>();
        for (String path : args) {
            mappings.add(new FileMapping(new File(path), new File(path + ".jetified")));
        }
        // One processor built from the default config transforms every mapped input in a single
        // call, and this happens before any file is renamed.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null).transform2(mappings, true, false);
        for (String path : args) {
            // Moves each output onto its input's path, so each input path ends up holding the
            // transformed file.
            new File(path + ".jetified").renameTo(new File(path));
        }
    }
}
