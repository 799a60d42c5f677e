// Build tool: the SmartRefreshLayout kernel that Maven Central serves (io.github.scwang90) is compiled
// against the old Android support library; this rewrites its references to the AndroidX classes the
// app uses (what Android's jetifier does), in place, with ASM.
// usage: java -cp asm.jar:asm-commons.jar Jetify.java DIR...
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {

    /**
     * Keys are name prefixes in internal form. A key ending in "/" moves a whole package. A key
     * naming a class also catches its nested classes, so
     * "android/support/v4/view/ViewPager$OnPageChangeListener" becomes
     * "androidx/viewpager/widget/ViewPager$OnPageChangeListener".
     */
    private static final Map<String, String> PACKAGES = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
            "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String best = null;
                for (String from : PACKAGES.keySet()) {
                    // The longest matching key wins, because Map.of iterates in no set order and a
                    // class name can match two keys. For example, ViewPager matches both
                    // "android/support/v4/view/" and the ViewPager key, and must go to the
                    // viewpager package, not core/view.
                    if (name.startsWith(from) && (best == null || from.length() > best.length())) {
                        best = from;
                    }
                }
                // A name with no matching key is returned unchanged. Otherwise the key is swapped
                // and the rest of the name is kept.
                return best == null ? name : PACKAGES.get(best) + name.substring(best.length());
            }
        };
        for (String dir : args) {
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // The stream is cast to Iterable so a plain for-each loop can be used, and the
                // IOException from readAllBytes can leave main instead of being trapped in a
                // lambda.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    ClassReader reader = new ClassReader(Files.readAllBytes(file));
                    // With flags 0 the writer computes no frames or stack sizes. It writes the
                    // ones the reader passes through, renamed by the remapper, so no Android
                    // classes need to be loaded.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    // Each file is overwritten in place, so an exception part way leaves the
                    // earlier files already rewritten.
                    Files.write(file, writer.toByteArray());
                }
            }
        }
    }
}
