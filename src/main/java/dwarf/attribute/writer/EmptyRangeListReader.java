/*
 * Range list reader that ignores its arguments and always returns an empty, immutable list.
 */
package dwarf.attribute.writer;

import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;

import java.util.Collections;
import java.util.List;

public class EmptyRangeListReader implements RangeListReader {

    @Override
    public List<AddressRange> read(long offset, String unitName, long baseAddress) {
        return Collections.emptyList();
    }
}
