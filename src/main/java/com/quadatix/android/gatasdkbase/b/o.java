package com.quadatix.android.gatasdkbase.b;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.d;
import com.quadatix.android.gatasdkbase.util.game.f;

import org.json.JSONObject;

/**
 * Login, role and level records. The ids and level are stored first so later records carry them.
 */
public class o {

    /** Gaea (platform account) login. */
    public void a(Context context, String gaeaId) throws Exception {
        d.a(context, d.KEY_GAEA_ID, gaeaId);
        new j(context).a("gaea_login", new JSONObject().put("gaea_id", gaeaId));
    }

    /** Role create; a new role has no level yet, so the stored level is cleared. */
    public void a(Context context, String accountId, String serverId) throws Exception {
        d.a(context, d.KEY_ACCOUNT_ID, accountId);
        d.a(context, d.KEY_SERVER_ID, serverId);
        d.a(context, d.KEY_LEVEL, null);
        new j(context).a("role_create", new JSONObject()
                .put("account_id", accountId).put("server_id", serverId));
    }

    /** Role login. */
    public void a(Context context, String accountId, String serverId, int level) throws Exception {
        d.a(context, d.KEY_ACCOUNT_ID, accountId);
        d.a(context, d.KEY_SERVER_ID, serverId);
        d.a(context, d.KEY_LEVEL, String.valueOf(level));
        new j(context).a("role_login", new JSONObject()
                .put("account_id", accountId).put("server_id", serverId).put("level", level));
    }

    /** Role logout: reported with the current role, which is then forgotten. */
    public void a(Context context) throws Exception {
        new j(context).a("role_logout", new JSONObject().put("foreground_time", f.a().f()));
        d.a(context, d.KEY_ACCOUNT_ID, null);
        d.a(context, d.KEY_SERVER_ID, null);
        d.a(context, d.KEY_LEVEL, null);
    }

    /** Level change. */
    public void b(Context context, int level) throws Exception {
        d.a(context, d.KEY_LEVEL, String.valueOf(level));
        new j(context).a("level", new JSONObject().put("level", level));
    }
}
