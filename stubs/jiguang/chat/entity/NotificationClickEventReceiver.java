// Stand-in for the JMessage chat UI module: would open a chat from its notification; none comes.
package jiguang.chat.entity;

import android.content.Context;

public class NotificationClickEventReceiver {
    public NotificationClickEventReceiver(Context context) {
    }
}
