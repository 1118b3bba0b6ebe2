package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATAPreferences;
import com.quadatix.android.gatasdkbase.util.game.SessionTime;

import org.json.JSONObject;

/**
 * Login, role and level records. The ids and level are stored first so later records carry them.
 */
public class RoleReporter {

    /** Gaea (platform account) login. */
    public void gaeaLogin(Context context, String gaeaId) throws Exception {
        GATAPreferences.put(context, GATAPreferences.KEY_GAEA_ID, gaeaId);
        new Reporter(context).send("gaea_login", new JSONObject().put("gaea_id", gaeaId));
    }

    /** Role create; a new role has no level yet, so the stored level is cleared. */
    public void roleCreate(Context context, String accountId, String serverId) throws Exception {
        GATAPreferences.put(context, GATAPreferences.KEY_ACCOUNT_ID, accountId);
        GATAPreferences.put(context, GATAPreferences.KEY_SERVER_ID, serverId);
        GATAPreferences.put(context, GATAPreferences.KEY_LEVEL, null);
        new Reporter(context).send("role_create", new JSONObject()
                .put("account_id", accountId).put("server_id", serverId));
    }

    /** Role login. */
    public void roleLogin(Context context, String accountId, String serverId, int level) throws Exception {
        GATAPreferences.put(context, GATAPreferences.KEY_ACCOUNT_ID, accountId);
        GATAPreferences.put(context, GATAPreferences.KEY_SERVER_ID, serverId);
        GATAPreferences.put(context, GATAPreferences.KEY_LEVEL, String.valueOf(level));
        new Reporter(context).send("role_login", new JSONObject()
                .put("account_id", accountId).put("server_id", serverId).put("level", level));
    }

    /** Role logout: reported with the current role, which is then forgotten. */
    public void roleLogout(Context context) throws Exception {
        new Reporter(context).send("role_logout", new JSONObject().put("foreground_time", SessionTime.getInstance().getForegroundTime()));
        GATAPreferences.put(context, GATAPreferences.KEY_ACCOUNT_ID, null);
        GATAPreferences.put(context, GATAPreferences.KEY_SERVER_ID, null);
        GATAPreferences.put(context, GATAPreferences.KEY_LEVEL, null);
    }

    /** Level change. */
    public void level(Context context, int level) throws Exception {
        GATAPreferences.put(context, GATAPreferences.KEY_LEVEL, String.valueOf(level));
        new Reporter(context).send("level", new JSONObject().put("level", level));
    }
}
