/*
 * Maps a spec query's rows to the status of one work: the first row, or null when there is none.
 */
package work.specs;

import java.util.List;

import functions.Mapper;

public final class SpecMapping {
    public static final Mapper MAPPER = rows -> ((List<?>) rows).isEmpty() ? null : ((List<?>) rows).get(0);
}
