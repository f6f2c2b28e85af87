/*
 * Stand-in for the video decoder library detutv.danmaku.ijk.media.player (an ijkplayer build):
 * the media metadata, read from the Bundle that IjkMediaPlayer.getMediaMeta() gives.
 */
package detutv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.ArrayList;

public class IjkMediaMeta {
    public static final String IJKM_KEY_STREAMS = "streams";

    private Bundle mMediaMeta;
    /**
     * One Bundle per stream; null when the media has none.
     */
    public ArrayList<Bundle> mStreams;

    public static IjkMediaMeta parse(Bundle mediaMeta) {
        if (mediaMeta == null) {
            return null;
        }
        IjkMediaMeta meta = new IjkMediaMeta();
        meta.mMediaMeta = mediaMeta;
        meta.mStreams = mediaMeta.getParcelableArrayList(IJKM_KEY_STREAMS);
        return meta;
    }

    public String getString(String key) {
        return mMediaMeta.getString(key);
    }
}
