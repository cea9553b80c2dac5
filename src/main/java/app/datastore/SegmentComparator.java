/*
 * Raw Comparator used by addMarkSegment to sort mark ranges; it casts both arguments, so only
 * MarkRange lists may be sorted with it.
 */
package app.datastore;

import java.util.Comparator;

// Orders mark ranges by their start position.
public final class SegmentComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        PlayDataStore.MarkRange s= (PlayDataStore.MarkRange) o1;
        PlayDataStore.MarkRange e= (PlayDataStore.MarkRange) o2;
        return s.start-e.start;
    }
}
