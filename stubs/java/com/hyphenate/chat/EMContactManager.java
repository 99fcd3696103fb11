// Stand-in for the Hyphenate IM SDK's EMContactManager: friend requests are recorded in memory (nobody answers them).
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private final EMClient client;
	private final List<String> contactRequests = new ArrayList<String>();

	EMContactManager(EMClient client) {
		this.client = client;
	}

	public synchronized void addContact(String username, String reason) throws HyphenateException {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new HyphenateException("未登录");
		}
		if (TextUtils.isEmpty(username) || username.equals(user)) {
			throw new HyphenateException("无效的好友账号: " + username);
		}
		// Only kept in memory, whereas Hyphenate's addContact sends the request to its server.
		contactRequests.add(username);
	}

	/** The user names that requests were sent to, oldest first. */
	public synchronized List<String> getContactRequests() {
		return new ArrayList<String>(contactRequests);
	}

	/** The accepted friends: nobody answers a request in the stand-in, so there are none. */
	public List<String> getAllContactsFromDb() {
		return new ArrayList<String>();
	}

	/** Nobody can be put on the black list through the stand-in, so it is empty. */
	public List<String> getBlackListUsernames() {
		return new ArrayList<String>();
	}
}
