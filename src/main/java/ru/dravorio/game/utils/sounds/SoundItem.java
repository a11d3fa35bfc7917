/*
 * Holds one named sound's raw resource ID, a mutable 0 to 100 volume and a music flag;
 * SoundManager reads these to load and play it.
 */
package ru.dravorio.game.utils.sounds;

public class SoundItem {
    /**
     * Stays zero until SoundManager stores the ID from SoundPool.load here; music entries keep
     * zero.
     */
    public int streamId = 0;

    public SoundItem(String key, int resId, int volume, boolean music)
    {
        this.resId = resId;
        this.volume = volume;
        this.music = music;
    }

    public int getResId() {
        return resId;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMusic() {
        return music;
    }

    public int resId = 0;
    public int volume;
    public final boolean music;
}
