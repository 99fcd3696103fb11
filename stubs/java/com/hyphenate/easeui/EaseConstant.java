// Stand-in for EaseUI's EaseConstant: the chat kit's constants class, only a superclass here (of the app's Constant).
package com.hyphenate.easeui;

public class EaseConstant {
}
