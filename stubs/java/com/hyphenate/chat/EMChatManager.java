// Stand-in for the Hyphenate IM SDK's EMChatManager: the stand-in carries no messages, so there are no conversations.
package com.hyphenate.chat;

public class EMChatManager {

	EMChatManager() {
	}

	/** Nothing to load: no message is ever sent or received through the stand-in. */
	public void loadAllConversations() {
	}
}
