/*
 * Static helpers that format log messages with bracketed prefixes and send them to the console
 * logger and to the Log facade at one of five levels. logNotice, logWarning, logError and logPanic
 * recurse over the elements of a Collection. Console output happens only when
 * Configuration.LOG_TO_CONSOLE is true, while the Log call runs in every case. The User variants
 * prefix the user's id, and the Timed variants prefix a "Time: n" tag before the message.
 */
package biz.lanrevik.apia.log;

import biz.lanrevik.sdk.configuration.IConfiguration;
import biz.lanrevik.sdk.log.LoggerSDK;
import biz.lanrevik.sdk.log.LoggerStd;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.st.util.log.Log;

import java.util.Collection;

public final class LogHelper {

    public static final String CATEGORY_EMAIL = "EMAIL";
    public static final String CATEGORY_ACTION_EXECUTION = "ACTION_EXECUTION";
    public static final String CATEGORY_CONNECTION = "CONNECTION";

    /**
     * Level codes passed to LoggerStd.log and matched against LoggerSDK.Message levels in
     * logMessages; renumbering them changes how SDK messages are routed.
     */
    public static final int LEVEL_NOTICE = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_PANIC = 4;

    private LogHelper() {
    }

    public static String formatForUser(final UserData p_user, final String p_message) {
        // A null user is logged under the prefix "n/a": formatForUser(null, "x") gives "[n/a] x".
        return formatWithPrefix((p_user != null ? p_user.getUserId() : "n/a"), p_message);
    }

    /**
     * Elements that fail StringUtil.notEmpty are skipped and don't advance i, while i is compared
     * with the full array length. With "a", "b" and "c", all non-empty, the result is "[a] [b] c":
     * every element but the last is bracketed.
     */
    public static String formatBracketed(final String... p_elems) {
        final StringBuffer buffer = new StringBuffer();
        int i = 1;
        for (String elem : p_elems) {
            if (StringUtil.notEmpty(elem)) {
                if (i != p_elems.length) {
                    buffer.append("[");
                }
                buffer.append(elem);
                if (i != p_elems.length) {
                    buffer.append("] ");
                }
                i++;
            }
        }
        return buffer.toString();
    }

    public static String formatWithTags(final String[] p_tags, final String p_message) {
        final StringBuffer buffer = new StringBuffer();
        // A null tag array yields just the message, and null tags are skipped. Tags {"job", "Time:
        // 5"} with message "done" give "[job] [Time: 5] done".
        for (int i = 0; p_tags != null && i < p_tags.length; i++) {
            final String tag = p_tags[i];
            if (tag != null) {
                buffer.append("[");
                buffer.append(tag);
                buffer.append("] ");
            }
        }
        buffer.append(p_message);
        return buffer.toString();
    }

    public static String formatWithPrefix(final String p_prefix, final String p_message) {
        // A null prefix returns the message unchanged, with no brackets.
        if (p_prefix != null) {
            return "[" + p_prefix + "] " + p_message;
        }
        return p_message;
    }

    /*
    @param p_level
    @param p_object this can be a String, a Throwable or any other object
     */
    public static void logToConsole(final int p_level, Object p_object) {
        // Conversion happens only when console logging is on. A null object becomes "null" through
        // String.valueOf, so the cast to String below holds.
        if (Configuration.LOG_TO_CONSOLE) {
            if (p_object instanceof Throwable) {
                p_object = StringUtil.toString((Throwable) p_object);
            } else if (!(p_object instanceof String)) {
                p_object = String.valueOf(p_object);
            }
            LoggerStd.log(p_level, (String) p_object);
        }
    }

    public static void logConfiguration(final IConfiguration p_configuration) {
        LogHelper.logMessages(p_configuration.getMessages());
    }

    public static void logExceptionForUser(final Throwable p_ex, final UserData p_user) {
        LogHelper.logError(LogHelper.formatForUser(p_user, StringUtil.toString(p_ex)));
    }

    public static void logErrorForUser(final String p_message, final UserData p_user) {
        LogHelper.logError(LogHelper.formatForUser(p_user, p_message));
    }

    public static void logNoticeForUser(final String p_message, final UserData p_user) {
        LogHelper.logNotice(LogHelper.formatForUser(p_user, p_message));
    }

    public static void logWarningForUser(final String p_message, final UserData p_user) {
        LogHelper.logWarning(LogHelper.formatForUser(p_user, p_message));
    }

    public static void logDebugForUser(final String p_message, final UserData p_user) {
        LogHelper.logDebug(LogHelper.formatForUser(p_user, p_message));
    }

    public static void logTimedDebugForUser(final long p_time, final String p_message, final UserData p_user) {
        // The prefixes nest: time 12, message "done" and user id "u1" give "[u1] [Time: 12] done".
        logDebugForUser(formatWithPrefix("Time: " + p_time, p_message), p_user);
    }

    public static void logTimedDebugTagged(final long p_time, final String p_message, final String p_tag) {
        // With a null tag, only the time tag is written, because formatWithTags skips null tags.
        logDebug(formatWithTags(new String[]{p_tag, "Time: " + p_time}, p_message));
    }

    /**
     * Unlike the other levels, a Collection is not split here; it is logged as a single object.
     */
    public static void logDebug(final Object p_message) {
        logToConsole(LEVEL_DEBUG, p_message);
        Log.debug(StringUtil.toString(p_message));
    }

    public static void logTimedDebug(final long p_time, final String p_message) {
        logDebug(formatWithPrefix("Time: " + p_time, p_message));
    }

    /**
     * A collection that fails CollectionUtil.notEmpty logs nothing. A message whose level is not
     * one of the five constants falls through the switch and is not logged.
     */
    public static void logMessages(final Collection<LoggerSDK.Message> p_messages) {
        if (CollectionUtil.notEmpty(p_messages)) {
            for (LoggerSDK.Message m : p_messages) {
                switch (m.getLevel()) {
                    case LEVEL_NOTICE:
                        logNotice(m.getMessage());
                        break;
                    case LEVEL_WARNING:
                        logWarning(m.getMessage());
                        break;
                    case LEVEL_ERROR:
                        logError(m.getMessage());
                        break;
                    case LEVEL_DEBUG:
                        logDebug(m.getMessage());
                        break;
                    case LEVEL_PANIC:
                        logPanic(m.getMessage());
                        break;
                }
            }
        }
    }

    /**
     *
     * @param p_message this can be a String or Collection or Throwable
     */
    public static void logNotice(final Object p_message) {
        // The recursion flattens nested collections, so each leaf is logged by its own call.
        if (p_message instanceof Collection) {
            for (Object o : (Collection) p_message) {
                logNotice(o);
            }
        } else {
            logToConsole(LEVEL_NOTICE, p_message);
            Log.notice(StringUtil.toString(p_message));
        }
    }

    /**
     *
     * @param p_message this can be a String or Collection or Throwable
     */
    public static void logWarning(final Object p_message) {
        if (p_message instanceof Collection) {
            for (Object o : (Collection) p_message) {
                logWarning(o);
            }
        } else {
            logToConsole(LEVEL_WARNING, p_message);
            Log.warning(StringUtil.toString(p_message));
        }
    }

    /**
     *
     * @param p_message this can be a String or Collection or Throwable
     */
    public static void logError(final Object p_message) {
        if (p_message instanceof Collection) {
            for (Object o : (Collection) p_message) {
                logError(o);
            }
        } else {
            Object obj = p_message;
            // The Throwable is turned into text once here, so the console and Log both receive the
            // same string.
            if (obj instanceof Throwable) {
                obj = StringUtil.toString((Throwable) obj);
            }
            logToConsole(LEVEL_ERROR, obj);
            Log.error(StringUtil.toString(obj));
        }
    }

    /**
     *
     * @param p_message this can be a String or Collection or Throwable
     */
    public static void logPanic(final Object p_message) {
        if (p_message instanceof Collection) {
            for (Object o : (Collection) p_message) {
                logPanic(o);
            }
        } else {
            Object obj = p_message;
            if (obj instanceof Throwable) {
                obj = StringUtil.toString((Throwable) obj);
            }
            logToConsole(LEVEL_PANIC, obj);
            Log.panic(StringUtil.toString(obj));
        }
    }
}
