/*
 * Checks how a library file is named from its name, version and architecture, and which files the
 * so filter accepts.
 */
package app.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoFileNamerTest {

    @Test
    public void namesALibraryByNameVersionAndArchitecture() {
        // libfoo.so loses its lib prefix and .so ending before version and architecture are joined
        // with dashes; mylib.so, having no such prefix, keeps mylib.
        assertEquals("foo-1.2-arm64", SoFileNamer.formatName("libfoo.so", "1.2", "arm64"));
        assertEquals("mylib-1.2-x86", SoFileNamer.formatName("mylib.so", "1.2", "x86"));
        assertTrue(SoFileNamer.SO_FILTER.accept(new File("LIBX.SO")));
        // The filter ignores case, accepting LIBX.SO, but wants .so at the very end, so
        // libx.so.sym is refused.
        assertFalse(SoFileNamer.SO_FILTER.accept(new File("libx.so.sym")));
    }
}
