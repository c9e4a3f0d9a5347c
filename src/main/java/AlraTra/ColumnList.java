package AlraTra;

import java.util.ArrayList;

/**
 * A list of columns.
 */
public class ColumnList<T> extends ArrayList<T> {
}
