/*
 * Maps content URIs to SQLite table names and MIME types for a content provider built on
 * BaseProvider. Each data kind has three linked pieces: a PATH_ segment, a public content URI
 * built from a shared authority plus that segment, and a private integer code. The static block
 * registers every segment with its code through the inherited addURI when the class loads.
 * matchTable and getType then switch on the code that sUriMatcher returns, so a URI that matches
 * no registered segment makes both of them throw IllegalArgumentException.
 */
package com.quadero.app.dao;

import android.net.Uri;

public class WMKProvider extends BaseProvider {

    private static final String TAG = "KdweiboProvider";
    /**
     * Path segments appended to the authority to form the CONTENT_URI constants below; each
     * segment registered in the static block is the matching string here without its leading
     * slash.
     */
    public static final String PATH_STATUS = "/status";
    public static final String PATH_GROUPSTATUS = "/groupstatus";
    public static final String PATH_GROUPS = "/groups";
    public static final String PATH_USER = "/user";
    public static final String PATH_INBOX = "/inbox";
    public static final String PATH_TODO = "/todo";
    public static final String PATH_DRAFT = "/draft";
    public static final String PATH_TOPIC = "/topic";
    public static final String PATH_NETWORK = "/network";
    public static final String PATH_DMTHREAD = "/dmthread";
    public static final String PATH_DM = "/dm";
    public static final String PATH_SIGN = "/sign";
    public static final String PATH_DIRECTMESSAGELION = "/directmessagelion";
    /**
     * MIME类型
     */
    public static final String STATUS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.status";
    /**
     * Like STATUS_CONTENT_TYPE, every type here starts with vnd.android.cursor.dir, which by
     * Android convention describes a cursor of zero or more rows rather than a single item.
     */
    public static final String GROUPSTATUS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.groupstatus";
    public static final String GROUPS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.groups";
    public static final String USER_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.user";
    public static final String INBOX_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.inbox";
    public static final String TODO_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.todo";
    public static final String DRAFT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.draft";
    public static final String TOPIC_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.topic";
    public static final String NETWORK_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.network";
    public static final String DMTHREAD_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.dmthread";
    public static final String DM_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.dm";
    public static final String SIGN_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.sign";
    public static final String DIRECTMESSAGELION_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kdweibo.DirectMessageLion";
    /**
     * Match codes passed to addURI and used as switch labels in matchTable and getType; each value
     * must differ from the others, since a repeated case label in either switch would not compile.
     */
    private static final int STATUS = 0;
    private static final int GROUPSTATUS = 1;
    private static final int GROUPS = 2;
    private static final int USER = 3;
    private static final int INBOX = 4;
    private static final int TODO = 5;
    private static final int DRAFT = 6;
    private static final int TOPIC = 7;
    private static final int NETWORK = 8;
    private static final int DMTHREAD = 9;
    private static final int DM = 10;
    private static final int SIGN = 11;
    private static final int DIRECTMESSAGELION = 12;
    public static final Uri STATUS_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_STATUS);
    public static final Uri GROUPSTATUS_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_GROUPSTATUS);
    public static final Uri GROUPS_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_GROUPS);
    public static final Uri USER_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_USER);
    public static final Uri INBOX_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_INBOX);
    public static final Uri TODO_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_TODO);
    public static final Uri DRAFT_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_DRAFT);
    public static final Uri TOPIC_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_TOPIC);
    public static final Uri NETWORK_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_NETWORK);
    public static final Uri DMTHREAD_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_DMTHREAD);
    public static final Uri DM_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_DM);
    public static final Uri SIGN_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_SIGN);
    public static final Uri DIRECTMESSAGELION_CONTENT_URI = Uri.parse("content://" + "com.kdweibo.provider" + PATH_DIRECTMESSAGELION);

    static {
        // Runs once when the class loads, so every code is registered before any URI is matched; a
        // segment left out here would fall to the default branch of both switches and throw.
        addURI("status", STATUS);
        addURI("groupstatus", GROUPSTATUS);
        addURI("groups", GROUPS);
        addURI("user", USER);
        addURI("inbox", INBOX);
        addURI("todo", TODO);
        addURI("draft", DRAFT);
        addURI("topic", TOPIC);
        addURI("network", NETWORK);
        addURI("dmthread", DMTHREAD);
        addURI("dm", DM);
        addURI("sign", SIGN);
        addURI("directmessagelion", DIRECTMESSAGELION);
    }

    @Override
    protected String matchTable(Uri uri) {
        String table = "";

        switch (sUriMatcher.match(uri)) {
            case STATUS:
                table = "status_timeline";
                break;
            case GROUPSTATUS:
                table = "group_status_timeline";
                break;
            case GROUPS:
                // Shares the table name constant with WorkDataHelper, so rows read through
                // GROUPS_CONTENT_URI come from the same table that its direct deletes and updates
                // change.
                table = WorkDataHelper.WorkDBInfo.TABLE_NAME;
                break;
            case USER:
                table = "users";
                break;
            case INBOX:
                table = "inbox";
                break;
            case TODO:
                table = "todo";
                break;
            case DRAFT:
                table = "";
                break;
            case TOPIC:
                table = "";
                break;
            case NETWORK:
                table = "networks";
                break;
            case DMTHREAD:
                table = "";
                break;
            case DM:
                table = "";
                break;
            case SIGN:
                table = "";
                break;
            case DIRECTMESSAGELION:
                table = "dm_directmessagelion";
                break;
            default:
                // Any code not listed, including the result for a URI that matched no registered
                // segment, is rejected rather than mapped to a default table.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return table;
    }

    @Override
    public String getType(Uri uri) {
        String type = "";
        switch (sUriMatcher.match(uri)) {
            case STATUS:
                type = STATUS_CONTENT_TYPE;
                break;
            case GROUPSTATUS:
                type = GROUPSTATUS_CONTENT_TYPE;
                break;
            case GROUPS:
                type = GROUPS_CONTENT_TYPE;
                break;
            case USER:
                type = USER_CONTENT_TYPE;
                break;
            case INBOX:
                type = INBOX_CONTENT_TYPE;
                break;
            case TODO:
                type = TODO_CONTENT_TYPE;
                break;
            case DRAFT:
                type = DRAFT_CONTENT_TYPE;
                break;
            case TOPIC:
                type = TOPIC_CONTENT_TYPE;
                break;
            case NETWORK:
                type = NETWORK_CONTENT_TYPE;
                break;
            case DMTHREAD:
                type = DMTHREAD_CONTENT_TYPE;
                break;
            case DM:
                type = DM_CONTENT_TYPE;
                break;
            case SIGN:
                type = SIGN_CONTENT_TYPE;
                break;
            case DIRECTMESSAGELION:
                type = DIRECTMESSAGELION_CONTENT_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }
}
