// Stand-in for Xiaomi's MiPush SDK (not served): the message a tapped MiPush notification hands to
// the launched activity under the extra "key_message".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
