// Rewrites AARs built on the old support library (android.support.*) to androidx, in place, with the served
// jetifier-processor. Run with the JDK single-file launcher: java -cp "target/jetifier/*" Jetify.java a.aar b.aar ...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
  public static void main(String[] a) {
    // One processor, built once from the default config, rewrites every archive named on the
    // command line.
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null);
    for (String name : a) {
      // Each archive is written to a sibling with ".jetified" appended, so a.aar goes to
      // a.aar.jetified.
      File in = new File(name), out = new File(name + ".jetified");
      p.transform(Collections.singleton(new FileMapping(in, out)), false);
      // The input is replaced only when that output exists; a failed rename ends the run, leaving
      // later archives as they were.
      if (out.isFile() && !out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
    }
  }
}
