/*
 * Holds a shared in-memory list of log strings that other classes append to, and copies it into a
 * String array on request.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class LogStore
{
    public static Vector log;
    
    static {
        LogStore.log = new Vector();
    }
    
    public static String[] toLogArray() {
        if (LogStore.log.size() > 0) {
            final String[] array = new String[LogStore.log.size()];
            final Enumeration logElements = LogStore.log.elements();
            for (int i = 0; i < array.length; ++i) {
                array[i] = (String) logElements.nextElement();
            }
            return array;
        }
        // An empty log gives null, not a zero-length array.
        return null;
    }
}
