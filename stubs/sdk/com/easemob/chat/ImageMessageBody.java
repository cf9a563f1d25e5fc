// Stand-in for the EaseMob IM SDK (com.easemob): image body. A sent image is uploaded to im/file first;
// the URL it gets ("url" on the wire) is what getThumbnailUrl returns.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;
    private volatile String remoteUrl;

    public ImageMessageBody(File imageFile) {
        this(imageFile.getAbsolutePath(), null);
    }

    ImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * Returns the full image's upload URL; the SDK keeps a separate thumbnail URL for this.
     */
    public String getThumbnailUrl() {
        return remoteUrl;
    }
}
