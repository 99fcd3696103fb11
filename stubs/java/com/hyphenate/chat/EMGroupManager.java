// Stand-in for the Hyphenate IM SDK's EMGroupManager: the signed-in user's groups, kept in the app's
// SharedPreferences (file "hyphenate", key "groups.<user>", a JSON array of {id, name}).
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EMGroupManager {

	public enum EMGroupStyle {
		EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePublicJoinNeedApproval
	}

	public static class EMGroupOptions {
		public int maxUsers = 200;
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
	}

	private final EMClient client;
	private String loadedUser;
	private List<EMGroup> groups;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	/** Creates the group (new id) owned by the signed-in user; the members, reason and options are not used. */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] members, String reason,
			EMGroupOptions option) throws HyphenateException {
		if (client.getCurrentUser() == null) {
			throw new HyphenateException("未登录");
		}
		// The id is made locally, whereas in Hyphenate's SDK the server assigns it.
		EMGroup group = new EMGroup(UUID.randomUUID().toString().replace("-", ""), groupName);
		groups().add(group);
		JSONArray array = new JSONArray();
		for (EMGroup g : groups) {
			JSONObject o = new JSONObject();
			o.put("id", g.getGroupId());
			o.put("name", g.getGroupName());
			array.add(o);
		}
		client.prefs().edit().putString("groups." + loadedUser, array.toJSONString()).commit();
		return group;
	}

	/** (Re)reads the signed-in user's groups. */
	public synchronized void loadAllGroups() {
		groups = null;
		groups();
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups());
	}

	private List<EMGroup> groups() {
		String user = client.getCurrentUser();
		if (groups == null || user == null || !user.equals(loadedUser)) {
			loadedUser = user;
			groups = new ArrayList<EMGroup>();
			if (user != null) {
				JSONArray array = JSONArray.parseArray(client.prefs().getString("groups." + user, "[]"));
				for (int i = 0; i < array.size(); i++) {
					JSONObject o = array.getJSONObject(i);
					groups.add(new EMGroup(o.getString("id"), o.getString("name")));
				}
			}
		}
		return groups;
	}
}
